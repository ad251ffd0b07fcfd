/*
 * Supplies the loading row for comments in a mixed blog content list. Any position holding a
 * BlogContentCommentLoaderModel gets a BlogCommentsLoaderHolder inflated from the comment-loader
 * layout.
 */
package com.valvorix.bi.adapter.delegates.blog

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.blog.BlogCommentsLoaderHolder
import com.valvorix.bi.model.blog.BlogContentCommentLoaderModel
import com.valvorix.bi.utils.inflate

class BlogContentCommentLoaderDelegate : AdapterDelegate<MutableList<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): BlogCommentsLoaderHolder {
        return BlogCommentsLoaderHolder(
            parent.inflate(R.layout.item_blog_content_comment_loader)
        )
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is BlogContentCommentLoaderModel
    }

    /**
     * Left empty: the loader model is matched only by its type, so there is nothing to copy into
     * the holder.
     */
    override fun onBindViewHolder(
        items: MutableList<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
    }
}
