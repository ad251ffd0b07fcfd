/*
 * Renders section header rows in the search list. It claims each SearchHeaderItem, creates a
 * SearchHeaderHolder from item_search_header, and passes the item to the holder on bind.
 */
package com.valvorix.bi.adapter.delegates.search

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.search.SearchHeaderItem
import com.valvorix.bi.holders.search.SearchHeaderHolder
import com.valvorix.bi.utils.inflate

class SearchHeaderDelegate : AdapterDelegate<MutableList<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return SearchHeaderHolder(parent.inflate(R.layout.item_search_header))
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is SearchHeaderItem
    }

    /**
     * Both casts hold only while isForViewType and onCreateViewHolder stay paired. The adapter
     * binds this delegate's holders only at positions this delegate claimed.
     */
    override fun onBindViewHolder(
        items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>
    ) {
        (holder as SearchHeaderHolder).bind(items[position] as SearchHeaderItem)
    }
}
