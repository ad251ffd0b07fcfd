/*
 * Renders GoalsDelegateItem rows of a mixed List<Any> in a delegate-driven RecyclerView. The
 * item's class alone selects this delegate. Each new holder is inflated from the item_statistic
 * layout with the expandable callback, and binding casts both holder and item before handing the
 * item over.
 */
package com.valvorix.bi.adapter.match.statistic.delegate

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.adapter.match.statistic.holder.GoalsDelegateStatisticHolder
import com.valvorix.bi.adapter.match.statistic.item.GoalsDelegateItem
import com.valvorix.bi.utils.inflate

class GoalsDelegate(private val callback: ExpandableCallback) :
        AdapterDelegate<List<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return GoalsDelegateStatisticHolder(parent.inflate(R.layout.item_statistic), callback)
    }

    override fun isForViewType(items: List<Any>, position: Int): Boolean =
            items[position] is GoalsDelegateItem

    /**
     * Both casts depend on the manager pairing this delegate's view type with holders it created,
     * and a mismatch would throw ClassCastException.
     */
    override fun onBindViewHolder(items: List<Any>,
                                  position: Int,
                                  holder: RecyclerView.ViewHolder,
                                  payloads: MutableList<Any>) {
        (holder as GoalsDelegateStatisticHolder).bind(items[position] as GoalsDelegateItem)
    }
}
