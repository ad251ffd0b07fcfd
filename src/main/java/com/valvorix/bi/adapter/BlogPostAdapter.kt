/*
 * Shows a group of blog posts followed by one "see all" row; the whole list is replaced at once
 * and redrawn with notifyDataSetChanged rather than a diff.
 */
package com.valvorix.bi.adapter

import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.adapter.delegates.BlogPostDelegate
import com.valvorix.bi.adapter.delegates.FallbackDelegate
import com.valvorix.bi.adapter.delegates.SeeAllBlogsDelegate
import com.valvorix.bi.adapter.item.SeeAllBlogsItem
import com.valvorix.bi.holders.BlogItemHolder
import com.valvorix.bi.model.BlogPostGroupModel
import com.valvorix.bi.model.BlogPostModel
import com.valvorix.bi.utils.PreferenceUtils

class BlogPostAdapter(openBlogListener: (BlogPostModel, Int, BlogItemHolder) -> Unit, seeAllBlogsListener: (String) -> Unit, private val utils: PreferenceUtils)
    : ListDelegationAdapter<MutableList<Any>>() {

    init {
        items = ArrayList()
        with(delegatesManager){
            addDelegate(BlogPostDelegate(openBlogListener, utils))
            addDelegate(SeeAllBlogsDelegate(seeAllBlogsListener))
            setFallbackDelegate(FallbackDelegate())
        }
    }

    /**
     * Clears first, so each call leaves exactly the group's models plus one trailing
     * SeeAllBlogsItem; an empty group yields just that row.
     */
    fun addData(item: BlogPostGroupModel) {
        items.clear()
        items.addAll(item.models)
        items.add(SeeAllBlogsItem())
        notifyDataSetChanged()
    }
}
