/*
 * Renders image entries of a mixed blog content list. Any position holding a BlogImageModel gets a
 * BlogImageHolder, and the model is passed to it every time the row is bound or rebound.
 */
package com.valvorix.bi.adapter.delegates.blog

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.blog.BlogImageHolder
import com.valvorix.bi.model.blog.BlogImageModel
import com.valvorix.bi.utils.inflate

class BlogImageDelegate : AdapterDelegate<MutableList<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): BlogImageHolder {
        return BlogImageHolder(parent.inflate(R.layout.item_blog_content_image))
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is BlogImageModel
    }

    /**
     * The holder is cast without a check. This is correct only because the adapter routes
     * positions that isForViewType accepted to this delegate.
     */
    override fun onBindViewHolder(
        items: MutableList<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as BlogImageHolder).bind(items[position] as BlogImageModel)
    }
}
