/*
 * Shows a loading row for any SearchLoaderItem in the mixed search list, using a
 * SearchLoaderHolder built from item_loader_search.
 */
package com.valvorix.bi.adapter.delegates.search

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.search.SearchLoaderItem
import com.valvorix.bi.holders.search.SearchLoaderHolder
import com.valvorix.bi.utils.inflate

class LoaderSearchDelegate: AdapterDelegate<MutableList<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return SearchLoaderHolder(parent.inflate(R.layout.item_loader_search))
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is SearchLoaderItem
    }

    /**
     * Nothing is bound, so every SearchLoaderItem shows the inflated layout as it is. The holder
     * receives no item data.
     */
    override fun onBindViewHolder(
        items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>
    ) {

    }
}
