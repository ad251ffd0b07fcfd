/*
 * Shows a HeaderStatsProgressItem row by inflating item_table_header_progress into a
 * TableProgressHolder, the same holder type the other progress delegates use. Only the layout
 * differs between them, and binding leaves it unchanged.
 */
package com.valvorix.bi.adapter.delegates.table

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.tournamentTable.HeaderStatsProgressItem
import com.valvorix.bi.holders.TableProgressHolder
import com.valvorix.bi.utils.inflate

class HeaderStatsProgressDelegate : AdapterDelegate<MutableList<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TableProgressHolder(parent.inflate(R.layout.item_table_header_progress))
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        // Type check only; items[position] throws if position is outside the list.
        return items[position] is HeaderStatsProgressItem
    }

    override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        //do nothing
    }
}
