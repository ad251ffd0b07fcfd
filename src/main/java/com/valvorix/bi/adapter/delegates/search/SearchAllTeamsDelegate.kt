/*
 * Adds the "all teams" row to the search list for any SearchAllTeamsItem. The holder gets the
 * no-argument callback when it is created, so a click carries no item data back.
 */
package com.valvorix.bi.adapter.delegates.search

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.search.SearchAllTeamsItem
import com.valvorix.bi.holders.search.SearchAllTeamsHolder
import com.valvorix.bi.utils.inflate

class SearchAllTeamsDelegate(private val seeAllTeamsClickListener: () -> Unit) : AdapterDelegate<MutableList<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // SearchAllUsersDelegate inflates the same item_search_all_items layout. The two delegates
        // differ only in holder class and callback.
        return SearchAllTeamsHolder(parent.inflate(R.layout.item_search_all_items), seeAllTeamsClickListener)
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is SearchAllTeamsItem
    }

    /**
     * The bind step is empty, so the row's behaviour comes only from the holder and the callback
     * given to it at creation.
     */
    override fun onBindViewHolder(
        items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>
    ) {

    }
}
