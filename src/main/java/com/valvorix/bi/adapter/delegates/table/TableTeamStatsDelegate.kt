/*
 * Shows a TableTeamModel row by binding that model to a TableTeamStatsHolder built from
 * item_team_stats. The teamIds list is passed with every bind.
 */
package com.valvorix.bi.adapter.delegates.table

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.TableTeamStatsHolder
import com.valvorix.bi.model.TableTeamModel
import com.valvorix.bi.utils.inflate

/**
 * The same list reference reaches each bind, so changes made to it later show up on the next bind.
 */
class TableTeamStatsDelegate(private val  teamIds: ArrayList<String>) : AdapterDelegate<MutableList<Any>>() {

	override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
		return TableTeamStatsHolder(parent.inflate(R.layout.item_team_stats))
	}

	override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
		return items[position] is TableTeamModel
	}

	override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
		(holder as TableTeamStatsHolder).bind(items[position] as TableTeamModel, teamIds)
	}
}
