/*
 * Shows goals-conceded rows in a delegate-based RecyclerView adapter over a mixed List<Any>. The
 * delegates manager first asks isForViewType which row type an item is. It then calls
 * onCreateViewHolder to build a holder and onBindViewHolder to fill that holder with the item.
 */
package com.valvorix.bi.adapter.match.statistic.delegate

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.adapter.match.statistic.holder.GoalsConcededStatisticsHolder
import com.valvorix.bi.adapter.match.statistic.item.GoalsConcededItem
import com.valvorix.bi.utils.inflate

/**
 * Every holder this delegate creates gets the same callback instance.
 */
class ConcededDelegate(private val callback: ExpandableCallback) :
        AdapterDelegate<List<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return GoalsConcededStatisticsHolder(parent.inflate(R.layout.item_statistic), callback)
    }

    override fun isForViewType(items: List<Any>, position: Int): Boolean =
            items[position] is GoalsConcededItem

    override fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as GoalsConcededStatisticsHolder).bind(items[position] as GoalsConcededItem)
    }
}
