/*
 * Connects MatchStatisticItem entries of a mixed statistics list to MatchStatisticHolder views.
 * The delegates manager picks this delegate by item class and creates a holder from the
 * item_statistic layout with the expandable callback. It later binds the item to that holder.
 */
package com.valvorix.bi.adapter.match.statistic.delegate

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.adapter.match.statistic.holder.MatchStatisticHolder
import com.valvorix.bi.adapter.match.statistic.item.MatchStatisticItem
import com.valvorix.bi.utils.inflate

/**
 * All holders this delegate creates share one callback instance.
 */
class MatchStatisticDelegate(private val callback: ExpandableCallback) :
        AdapterDelegate<List<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return MatchStatisticHolder(parent.inflate(R.layout.item_statistic), callback)
    }

    override fun isForViewType(items: List<Any>, position: Int): Boolean =
            items[position] is MatchStatisticItem

    override fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as MatchStatisticHolder).bind(items[position] as MatchStatisticItem)
    }
}
