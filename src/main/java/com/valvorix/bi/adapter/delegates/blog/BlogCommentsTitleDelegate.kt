/*
 * Supplies the comments-title row of a mixed blog content list. Positions holding a
 * BlogCommentsTitleModel get a BlogCommentsTitleHolder built from its own layout.
 */
package com.valvorix.bi.adapter.delegates.blog

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.blog.BlogCommentsTitleHolder
import com.valvorix.bi.model.blog.BlogCommentsTitleModel
import com.valvorix.bi.utils.inflate

class BlogCommentsTitleDelegate : AdapterDelegate<MutableList<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): BlogCommentsTitleHolder {
        return BlogCommentsTitleHolder(
            parent.inflate(R.layout.item_blog_content_title_comment)
        )
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is BlogCommentsTitleModel
    }

    /**
     * Binds nothing, because the model's contents are never read. The row shows only what the
     * holder set up when it was created.
     */
    override fun onBindViewHolder(
        items: MutableList<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
    }
}
