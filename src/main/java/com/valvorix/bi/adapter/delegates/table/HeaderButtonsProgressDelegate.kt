/*
 * Shows a HeaderButtonsProgressItem row by inflating item_table_buttons_progress into a
 * TableProgressHolder. The delegate manager picks this delegate when isForViewType matches, and
 * binding changes nothing in the inflated layout.
 */
package com.valvorix.bi.adapter.delegates.table

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.tournamentTable.HeaderButtonsProgressItem
import com.valvorix.bi.holders.TableProgressHolder
import com.valvorix.bi.utils.inflate

class HeaderButtonsProgressDelegate : AdapterDelegate<MutableList<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return TableProgressHolder(parent.inflate(R.layout.item_table_buttons_progress))
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is HeaderButtonsProgressItem
    }

    /**
     * No item data reaches the holder, so a recycled row looks exactly as it did when inflated.
     */
    override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        //do nothing
    }
}
