/*
 * Shows a loading row, inflated from item_progress_blog_post_list, at any list position that holds
 * a ProgressBlogItem.
 */
package com.valvorix.bi.adapter.delegates.forecast

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.ProgressBlogItem
import com.valvorix.bi.holders.BlogListProgressHolder
import com.valvorix.bi.utils.inflate

class BlogListProgressDelegate : AdapterDelegate<MutableList<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BlogListProgressHolder(parent.inflate(R.layout.item_progress_blog_post_list))
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is ProgressBlogItem
    }

    /**
     * Nothing is bound per position, because the item is never read: a new row shows the layout as
     * inflated, and a recycled row is reused unchanged.
     */
    override fun onBindViewHolder(
        items: MutableList<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any?>
    ) {

    }

}
