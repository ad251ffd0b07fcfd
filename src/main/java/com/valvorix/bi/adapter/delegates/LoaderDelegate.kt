/*
 * Adapter delegate that renders each LoaderItem in the list as a loading progress row.
 */
package com.valvorix.bi.adapter.delegates

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.LoaderItem
import com.valvorix.bi.holders.LoaderHolder
import com.valvorix.bi.utils.inflate

class LoaderDelegate : AdapterDelegate<MutableList<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return LoaderHolder(parent.inflate(R.layout.item_loading_progress))
    }

    /**
     * A position is claimed only when its item is a LoaderItem, whatever its place in the list.
     */
    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is LoaderItem
    }

    /**
     * Empty because the progress row shows nothing taken from the LoaderItem.
     */
    override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {}
}
