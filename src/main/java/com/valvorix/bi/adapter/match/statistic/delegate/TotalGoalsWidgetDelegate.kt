/*
 * Supplies total goals widget rows for a delegate-driven statistics list. The tab click listener
 * and the expandable callback go to each holder when it is created. The child FragmentManager and
 * the possibly null match are passed on every bind together with the TotalGoalsItem.
 */
package com.valvorix.bi.adapter.match.statistic.delegate

import android.view.ViewGroup

import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.adapter.match.statistic.holder.TotalGoalsStatisticHolder
import com.valvorix.bi.adapter.match.statistic.item.TotalGoalsItem
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.utils.inflate

import kotlin.Unit

class TotalGoalsWidgetDelegate(
        private val totalGoalsTabClickListener: () -> Unit,
        private val callback: ExpandableCallback,
        private val match: MatchModel?,
        private val childFragmentManager: FragmentManager
) : AdapterDelegate<List<Any>>() {

    /**
     * The holder is inflated from statistic_total_goals_widget, and any TotalGoalsItem in the list
     * selects this delegate.
     */
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TotalGoalsStatisticHolder(parent.inflate(R.layout.statistic_total_goals_widget), totalGoalsTabClickListener, callback)
    }

    override fun isForViewType(items: List<Any>, position: Int): Boolean = items[position] is TotalGoalsItem

    /**
     * Because the match and fragment manager arrive here rather than at creation, a recycled
     * holder receives them again on every rebind.
     */
    override fun onBindViewHolder(items: List<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as TotalGoalsStatisticHolder).bind(items[position] as TotalGoalsItem, childFragmentManager, match)
    }
}
