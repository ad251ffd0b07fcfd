/*
 * Renders embedded-frame entries of a mixed blog content list. Positions holding a BlogIframeModel
 * are matched by runtime type, shown in a BlogIframeHolder, and filled on each bind.
 */
package com.valvorix.bi.adapter.delegates.blog

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.blog.BlogIframeHolder
import com.valvorix.bi.model.blog.BlogIframeModel
import com.valvorix.bi.utils.inflate

class BlogIframeDelegate : AdapterDelegate<MutableList<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): BlogIframeHolder {
        return BlogIframeHolder(parent.inflate(R.layout.item_blog_content_iframe))
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is BlogIframeModel
    }

    /**
     * Both casts rely on isForViewType having matched this position. A different item or holder
     * here would throw ClassCastException.
     */
    override fun onBindViewHolder(
        items: MutableList<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as BlogIframeHolder).bind(items[position] as BlogIframeModel)
    }
}
