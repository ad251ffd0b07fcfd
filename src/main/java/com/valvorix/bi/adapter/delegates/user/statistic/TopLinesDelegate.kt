/*
 * Shows a UserTopLinesModel row by binding the model at each position to a TopLinesHolder inflated
 * from item_top_lines.
 */
package com.valvorix.bi.adapter.delegates.user.statistic

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.user.statistic.TopLinesHolder
import com.valvorix.bi.model.UserTopLinesModel
import com.valvorix.bi.utils.inflate

class TopLinesDelegate : AdapterDelegate<MutableList<Any>>() {

	override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
		return TopLinesHolder(parent.inflate(R.layout.item_top_lines))
	}

	override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
		return items[position] is UserTopLinesModel
	}

	override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
		(holder as TopLinesHolder).bind(items[position] as UserTopLinesModel)
	}
}
