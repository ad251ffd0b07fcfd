/*
 * Renders the title row of a mixed blog content list. A position holding a BlogTitleModel gets a
 * BlogTitleHolder that also receives a callback for opening comments, and each bind passes it the
 * model.
 */
package com.valvorix.bi.adapter.delegates.blog

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.blog.BlogTitleHolder
import com.valvorix.bi.model.blog.BlogTitleModel
import com.valvorix.bi.utils.inflate

/**
 * The same openCommentsListener instance reaches every holder this delegate creates. Replacing the
 * callback means building a new delegate.
 */
class BlogTitleDelegate(private val openCommentsListener: () -> Unit) : AdapterDelegate<MutableList<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BlogTitleHolder(
            parent.inflate(R.layout.item_blog_content_title),
            openCommentsListener
        )
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is BlogTitleModel
    }

    override fun onBindViewHolder(
        items: MutableList<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as BlogTitleHolder).bind(items[position] as BlogTitleModel)
    }
}
