/*
 * Shows a TableHeaderStatsItem row by inflating item_team_stats, the layout TableTeamStatsDelegate
 * also uses, into a TableHeaderStatsHolder. Binding calls bind() without passing the item.
 */
package com.valvorix.bi.adapter.delegates.table

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.tournamentTable.TableHeaderStatsItem
import com.valvorix.bi.holders.TableHeaderStatsHolder
import com.valvorix.bi.utils.inflate

class TableHeaderStatsDelegate : AdapterDelegate<MutableList<Any>>() {

	override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
		return TableHeaderStatsHolder(parent.inflate(R.layout.item_team_stats))
	}

	override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
		return items[position] is TableHeaderStatsItem
	}

	/**
	 * The cast holds because the library creates the holder for this view type through
	 * onCreateViewHolder above.
	 */
	override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
		(holder as TableHeaderStatsHolder).bind()
	}
}
