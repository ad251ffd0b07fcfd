/*
 * Renders the "all comments" row of a mixed blog content list. It claims any position holding a
 * BlogContentAllCommentsModel, inflates a BlogCommentAllHolder, and hands it that model on bind.
 */
package com.valvorix.bi.adapter.delegates.blog

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.blog.BlogCommentAllHolder
import com.valvorix.bi.model.blog.BlogContentAllCommentsModel
import com.valvorix.bi.utils.inflate

/**
 * openCommentsListener is given to each holder once, when it is created, and not again on bind, so
 * every recycled holder keeps the same callback.
 */
class BlogCommentAllDelegate(private val openCommentsListener: () -> Unit) : AdapterDelegate<MutableList<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BlogCommentAllHolder(
            parent.inflate(R.layout.item_blog_content_comments_all),
            openCommentsListener
        )
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is BlogContentAllCommentsModel
    }

    override fun onBindViewHolder(
        items: MutableList<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as BlogCommentAllHolder).bind(items[position] as BlogContentAllCommentsModel)
    }
}
