/*
 * Adapter delegate that shows a progress placeholder in the large blog post layout for every
 * BlogProgressItem in the list.
 */
package com.valvorix.bi.adapter.delegates

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.BlogProgressItem
import com.valvorix.bi.holders.BlogProgressHolder
import com.valvorix.bi.utils.inflate

class BlogProgressDelegate : AdapterDelegate<MutableList<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return BlogProgressHolder(parent.inflate(R.layout.item_blog_post_big_progress))
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is BlogProgressItem
    }

    /**
     * Nothing to bind, because the holder's layout is static and no data is read from the item
     * here.
     */
    override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {}
}
