/*
 * Shows a progress row wherever a ProgressFavoritesItem sits in a favorites list; the holder is
 * built from a layout alone and takes no data.
 */
package com.valvorix.bi.adapter.delegates.favorites

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.favorites.ProgressFavoritesItem
import com.valvorix.bi.holders.favorites.ProgressFavoritesHolder
import com.valvorix.bi.utils.inflate

class ProgressFavoritesDelegate : AdapterDelegate<List<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        ProgressFavoritesHolder(
            parent.inflate(R.layout.item_progress_favorites)
        )

    override fun isForViewType(items: List<Any>, position: Int): Boolean =
        items[position] is ProgressFavoritesItem

    /**
     * Binds nothing and ignores payloads, so the row keeps what the inflated layout and holder set
     * up, however often it is recycled.
     */
    override fun onBindViewHolder(
        items: List<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
    }
}
