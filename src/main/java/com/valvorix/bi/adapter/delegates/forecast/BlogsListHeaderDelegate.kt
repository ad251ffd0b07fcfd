/*
 * Shows the blogs header row, inflated from item_blogs_header, at positions holding a
 * BlogsHeaderItem; the see-all callback, which takes a String, goes to the holder when it is
 * created.
 */
package com.valvorix.bi.adapter.delegates.forecast

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.forecast.BlogsHeaderItem
import com.valvorix.bi.holders.BlogsListHeaderHolder
import com.valvorix.bi.utils.inflate

class BlogsListHeaderDelegate(
    private val seeAllBlogsListener: (String) -> Unit
) : AdapterDelegate<MutableList<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BlogsListHeaderHolder(parent.inflate(R.layout.item_blogs_header), seeAllBlogsListener)
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is BlogsHeaderItem
    }

    /**
     * Nothing is bound per position and the header item is never read, so the row only has what
     * the holder set up at creation.
     */
    override fun onBindViewHolder(
        items: MutableList<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any?>
    ) {

    }

}
