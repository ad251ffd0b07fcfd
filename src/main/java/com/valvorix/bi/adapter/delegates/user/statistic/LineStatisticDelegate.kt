/*
 * Shows a UserStatisticModel row by binding the model at each position to a LineStatisticHolder
 * inflated from item_statistic_lines.
 */
package com.valvorix.bi.adapter.delegates.user.statistic

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.user.statistic.LineStatisticHolder
import com.valvorix.bi.model.UserStatisticModel
import com.valvorix.bi.utils.inflate

class LineStatisticDelegate : AdapterDelegate<MutableList<Any>>() {

	override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
		return LineStatisticHolder(parent.inflate(R.layout.item_statistic_lines))
	}

	override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
		// Any UserStatisticModel matches, including subclasses, because the check uses is.
		return items[position] is UserStatisticModel
	}

	override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
		(holder as LineStatisticHolder).bind(items[position] as UserStatisticModel)
	}
}
