/*
 * Shows a LineStatisticHeaderItem row by inflating item_top_lines_header into a
 * LineStatisticHeaderHolder. No data is bound.
 */
package com.valvorix.bi.adapter.delegates.user.statistic

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.LineStatisticHeaderItem
import com.valvorix.bi.holders.user.statistic.LineStatisticHeaderHolder
import com.valvorix.bi.utils.inflate

class LineStatisticHeaderDelegate : AdapterDelegate<MutableList<Any>>() {

	override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
		return LineStatisticHeaderHolder(parent.inflate(R.layout.item_top_lines_header))
	}

	override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
		return items[position] is LineStatisticHeaderItem
	}

	/**
	 * Nothing is bound, so the header shows only what the inflated layout contains.
	 */
	override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
		//do nothing
	}
}
