/*
 * Backs a paged list of blog posts with optional progress rows and a single trailing loader row.
 * Two flags record whether those extra rows are present, and every change is applied by diffing a
 * snapshot of the old list against the mutated one.
 */
package com.valvorix.bi.adapter

import androidx.recyclerview.widget.DiffUtil

import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.adapter.delegates.BlogDelegate
import com.valvorix.bi.adapter.delegates.BlogProgressDelegate
import com.valvorix.bi.adapter.delegates.FallbackDelegate
import com.valvorix.bi.adapter.delegates.LoaderDelegate
import com.valvorix.bi.adapter.item.BlogProgressItem
import com.valvorix.bi.adapter.item.LoaderItem
import com.valvorix.bi.holders.BlogHolder
import com.valvorix.bi.model.BlogPostModel
import com.valvorix.bi.utils.DiffCallback
import com.valvorix.bi.utils.PreferenceUtils

class BlogListAdapter(openBlogCLickListener: (BlogPostModel, BlogHolder) -> Unit, utils: PreferenceUtils) : ListDelegationAdapter<MutableList<Any>>() {

    private var isProgress = false
    private var loader = false

    init {
        items = ArrayList()
        with(delegatesManager) {
            addDelegate(BlogDelegate(openBlogCLickListener, utils))
            addDelegate(BlogProgressDelegate())
            addDelegate(LoaderDelegate())
            // Rows that no registered delegate claims are handled by FallbackDelegate rather than
            // failing.
            setFallbackDelegate(FallbackDelegate())
        }
    }

    fun hasProgress() = isProgress

    fun hasLoader() = loader

    fun addData(items: List<BlogPostModel>) {
        val oldList = this.items.toList()
        this.items.addAll(items)
        dispatchUpdates(oldList)
    }

    /**
     * The flag check means repeated calls add at most one loader.
     */
    fun addLoader() {
        if (!hasLoader()) {
            val oldList = items.toList()
            items.add(LoaderItem())
            loader = true
            dispatchUpdates(oldList)
        }
    }

    /**
     * Removes whatever row is last, which is the loader only if nothing was appended after
     * addLoader.
     */
    fun removeLoader() {
        if (hasLoader()) {
            val oldList = items.toList()
            loader = false
            items.removeAt(items.lastIndex)
            dispatchUpdates(oldList)
        }
    }

    /**
     * Not guarded by the flag, so each call appends two more progress rows.
     */
    fun showProgress() {
        val oldList = items.toList()
        isProgress = true
        items.add(BlogProgressItem())
        items.add(BlogProgressItem())
        dispatchUpdates(oldList)
    }

    /**
     * Clears every row, not just the progress rows, so posts and any loader are removed as well.
     */
    fun hideProgress() {
        val oldList = items.toList()
        isProgress = false
        items.clear()
        dispatchUpdates(oldList)
    }

    fun removeAllItems(){
        val oldList = items.toList()
        items.clear()
        dispatchUpdates(oldList)
    }

    private fun dispatchUpdates(oldList: List<Any>) {
        DiffUtil.calculateDiff(DiffCallback(items, oldList), false).dispatchUpdatesTo(this)
    }
}
