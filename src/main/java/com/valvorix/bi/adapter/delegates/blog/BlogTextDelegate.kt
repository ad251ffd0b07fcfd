/*
 * Renders HTML text entries of a mixed blog content list. Positions holding a BlogHtmlModel are
 * matched by runtime type and displayed through a BlogHtmlHolder inflated from the text layout.
 */
package com.valvorix.bi.adapter.delegates.blog

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.blog.BlogHtmlHolder
import com.valvorix.bi.model.blog.BlogHtmlModel
import com.valvorix.bi.utils.inflate

class BlogTextDelegate : AdapterDelegate<MutableList<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): BlogHtmlHolder {
        return BlogHtmlHolder(parent.inflate(R.layout.item_blog_content_text))
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is BlogHtmlModel
    }

    /**
     * Payloads are ignored, so every partial update rebinds the whole model through bind.
     */
    override fun onBindViewHolder(
        items: MutableList<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as BlogHtmlHolder).bind(items[position] as BlogHtmlModel)
    }
}
