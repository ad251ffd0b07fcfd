/*
 * Shows a TableTeamProgressItem row by inflating item_table_team_progress into a
 * TableProgressHolder. No item data is bound, so every such row shows the layout as inflated.
 */
package com.valvorix.bi.adapter.delegates.table

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.tournamentTable.TableTeamProgressItem
import com.valvorix.bi.holders.TableProgressHolder
import com.valvorix.bi.utils.inflate

class TableTeamProgressDelegate : AdapterDelegate<MutableList<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TableProgressHolder(parent.inflate(R.layout.item_table_team_progress))
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        // The first delegate whose check matches handles the position, so types must not overlap.
        return items[position] is TableTeamProgressItem
    }

    override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        //do nothing
    }
}
