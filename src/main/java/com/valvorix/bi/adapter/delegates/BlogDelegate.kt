/*
 * Adapter delegate that shows each BlogPostModel in the list with the large blog post layout. It
 * hands the preference utilities and the open-click listener to each BlogHolder it creates, so
 * clicks reach the listener with the post and its holder.
 */
package com.valvorix.bi.adapter.delegates

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.BlogHolder
import com.valvorix.bi.model.BlogPostModel
import com.valvorix.bi.utils.PreferenceUtils
import com.valvorix.bi.utils.inflate

class BlogDelegate(private val openBlogCLickListener: (BlogPostModel, BlogHolder) -> Unit,
                   private val utils: PreferenceUtils) : AdapterDelegate<MutableList<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BlogHolder(parent.inflate(R.layout.item_blog_post_big), utils, openBlogCLickListener)
    }

    /**
     * Claims a position only when its item is a BlogPostModel, which lets the delegate manager
     * pick this delegate's view type.
     */
    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is BlogPostModel
    }

    /**
     * Payloads are ignored, so every bind is a full rebind of the post.
     */
    override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        val viewHolder = holder as BlogHolder
        viewHolder.bind(items[position] as BlogPostModel)
    }
}
