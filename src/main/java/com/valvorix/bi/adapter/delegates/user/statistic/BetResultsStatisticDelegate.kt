/*
 * Shows a BetsCountModel row by inflating item_bets_count into a BetResultsStatisticHolder. The
 * model at the position is bound on every bind.
 */
package com.valvorix.bi.adapter.delegates.user.statistic

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.user.statistic.BetResultsStatisticHolder
import com.valvorix.bi.model.BetsCountModel
import com.valvorix.bi.utils.inflate

class BetResultsStatisticDelegate : AdapterDelegate<MutableList<Any>>() {

	override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
		return BetResultsStatisticHolder(parent.inflate(R.layout.item_bets_count))
	}

	override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
		return items[position] is BetsCountModel
	}

	override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
		(holder as BetResultsStatisticHolder).bind(items[position] as BetsCountModel)
	}
}
