/*
 * Adapter delegate that renders BlogPostModel items with the regular blog post layout through
 * BlogItemHolder. That holder's open listener also receives an Int alongside the post and the
 * holder.
 */
package com.valvorix.bi.adapter.delegates

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.BlogItemHolder
import com.valvorix.bi.model.BlogPostModel
import com.valvorix.bi.utils.PreferenceUtils
import com.valvorix.bi.utils.inflate

class BlogPostDelegate(private val openBlogListener: (BlogPostModel, Int, BlogItemHolder) -> Unit,
                       private val utils: PreferenceUtils)
    : AdapterDelegate<MutableList<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {

        return BlogItemHolder(parent.inflate(R.layout.item_blog_post), utils, openBlogListener)
    }

    /**
     * Matches on type alone, the same check BlogDelegate makes.
     */
    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is BlogPostModel
    }

    /**
     * The casts rely on isForViewType having matched this position, and payloads are not used for
     * partial updates.
     */
    override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        val viewHolder = holder as BlogItemHolder
        viewHolder.bind(items[position] as BlogPostModel)
    }
}
