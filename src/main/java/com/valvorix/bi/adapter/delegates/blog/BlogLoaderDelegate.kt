/*
 * Supplies the loading row for the blog content itself in a mixed list. Positions holding a
 * BlogContentLoaderModel get a BlogContentLoaderHolder from the content-loader layout.
 */
package com.valvorix.bi.adapter.delegates.blog

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.blog.BlogContentLoaderHolder
import com.valvorix.bi.model.blog.BlogContentLoaderModel
import com.valvorix.bi.utils.inflate

class BlogLoaderDelegate : AdapterDelegate<MutableList<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BlogContentLoaderHolder(parent.inflate(R.layout.item_blog_content_loader))
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is BlogContentLoaderModel
    }

    /**
     * Nothing is bound: the row's look comes entirely from the inflated layout and the holder's
     * construction.
     */
    override fun onBindViewHolder(
        items: MutableList<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
    }
}
