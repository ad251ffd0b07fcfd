/*
 * Shows the search list's no-results row for any SearchEmptyItem, inflating item_search_zero_data
 * into a SearchEmptyHolder.
 */
package com.valvorix.bi.adapter.delegates.search

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.search.SearchEmptyItem
import com.valvorix.bi.holders.search.SearchEmptyHolder
import com.valvorix.bi.utils.inflate

class SearchEmptyDelegate: AdapterDelegate<MutableList<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return SearchEmptyHolder(parent.inflate(R.layout.item_search_zero_data))
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is SearchEmptyItem
    }

    /**
     * The bind step is empty because SearchEmptyItem supplies no data here. The row shows only
     * what the inflated layout holds.
     */
    override fun onBindViewHolder(
        items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>
    ) {

    }
}
