/*
 * Adds lineup widget rows to a delegate-driven RecyclerView over a List<Any>. Items that are
 * MatchLineUpWidgetItem are claimed by isForViewType and get a holder inflated from item_statistic
 * with the shared expandable callback. They are then bound by casting holder and item.
 */
package com.valvorix.bi.adapter.match.statistic.delegate

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.adapter.match.statistic.holder.MatchLineUpWidgetsHolder
import com.valvorix.bi.adapter.match.statistic.item.MatchLineUpWidgetItem
import com.valvorix.bi.utils.inflate

class MatchLineupWidgetsDelegate(private val callback: ExpandableCallback) :
        AdapterDelegate<List<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return MatchLineUpWidgetsHolder(parent.inflate(R.layout.item_statistic), callback)
    }

    override fun isForViewType(items: List<Any>, position: Int): Boolean =
            items[position] is MatchLineUpWidgetItem

    /**
     * The casts hold because the manager routes here only positions this delegate claimed and
     * holders it created.
     */
    override fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as MatchLineUpWidgetsHolder).bind(items[position] as MatchLineUpWidgetItem)
    }
}
