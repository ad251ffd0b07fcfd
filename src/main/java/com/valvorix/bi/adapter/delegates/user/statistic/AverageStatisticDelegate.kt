/*
 * Shows a TotalBetsStatModel row in an AverageStatisticHolder inflated from item_statistic_avg.
 * The PreferenceUtils instance goes to each holder when it is created, and the model is passed on
 * every bind.
 */
package com.valvorix.bi.adapter.delegates.user.statistic

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.user.statistic.AverageStatisticHolder
import com.valvorix.bi.model.TotalBetsStatModel
import com.valvorix.bi.utils.inflate
import com.valvorix.bi.utils.PreferenceUtils

/**
 * One PreferenceUtils instance is shared by every holder this delegate creates.
 */
class AverageStatisticDelegate(private val utils: PreferenceUtils) : AdapterDelegate<MutableList<Any>>() {

	override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
		return AverageStatisticHolder(parent.inflate(R.layout.item_statistic_avg), utils)
	}

	override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
		return items[position] is TotalBetsStatModel
	}

	override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
		(holder as AverageStatisticHolder).bind(items[position] as TotalBetsStatModel)
	}
}
