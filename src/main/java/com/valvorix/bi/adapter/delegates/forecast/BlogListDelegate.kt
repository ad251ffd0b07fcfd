/*
 * Renders any list item that is a BlogPostGroupModel as a BlogListHolder inflated from item_blog.
 * The adapter's delegate manager asks isForViewType which positions hold groups, calls
 * onCreateViewHolder for new rows and onBindViewHolder to fill them. The preference helper and
 * both click callbacks go to each holder when it is created, so every row shares the same callback
 * instances.
 */
package com.valvorix.bi.adapter.delegates.forecast

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.BlogItemHolder
import com.valvorix.bi.holders.BlogListHolder
import com.valvorix.bi.model.BlogPostGroupModel
import com.valvorix.bi.model.BlogPostModel
import com.valvorix.bi.utils.inflate
import com.valvorix.bi.utils.PreferenceUtils

class BlogListDelegate constructor(
    private val utils: PreferenceUtils,
    private val openBlogListener: (BlogPostModel, pos: Int, holder: BlogItemHolder) -> Unit,
    private val seeAllBlogsListener: (String) -> Unit
) : AdapterDelegate<MutableList<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BlogListHolder(parent.inflate(R.layout.item_blog), utils, openBlogListener, seeAllBlogsListener)
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is BlogPostGroupModel
    }

    override fun onBindViewHolder(
        items: MutableList<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any?>
    ) {
        // The cast holds because this method only receives holders that this delegate's
        // onCreateViewHolder created for its own view type.
        val localHolder = holder as BlogListHolder
        localHolder.bind(items[position] as BlogPostGroupModel)
    }

}
