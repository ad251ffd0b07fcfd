/*
 * Shows a DefaultTopLinesItem row by inflating item_default_top_lines into a
 * DefaultTopLinesHolder. No item data is ever bound.
 */
package com.valvorix.bi.adapter.delegates.user.statistic

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.DefaultTopLinesItem
import com.valvorix.bi.holders.user.statistic.DefaultTopLinesHolder
import com.valvorix.bi.utils.inflate

class DefaultTopLinesDelegate : AdapterDelegate<MutableList<Any>>() {

	override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
		return DefaultTopLinesHolder(parent.inflate(R.layout.item_default_top_lines))
	}

	override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
		return items[position] is DefaultTopLinesItem
	}

	/**
	 * The layout stays as inflated, so the row depends only on the item's type at this position,
	 * not on its contents.
	 */
	override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
		//do nothing
	}
}
