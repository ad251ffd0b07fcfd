/*
 * Adds the "all users" row to the search list for any SearchAllUsersItem. The holder receives a
 * no-argument callback at creation, so the row passes nothing about itself when clicked.
 */
package com.valvorix.bi.adapter.delegates.search

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.search.SearchAllUsersItem
import com.valvorix.bi.holders.search.SearchAllUsersHolder
import com.valvorix.bi.utils.inflate

class SearchAllUsersDelegate(private val seeAllUsersClickListener: () -> Unit) : AdapterDelegate<MutableList<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // This uses the same layout as SearchAllTeamsDelegate. Only the holder class and the
        // callback make the two rows different.
        return SearchAllUsersHolder(parent.inflate(R.layout.item_search_all_items), seeAllUsersClickListener)
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is SearchAllUsersItem
    }

    /**
     * Nothing is bound per position. A recycled holder keeps the callback it was created with.
     */
    override fun onBindViewHolder(
        items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>
    ) {

    }
}
