/*
 * Adapter delegate for SeeAllBlogsItem entries. It creates a SeeAllBlogHolder that receives the
 * String-taking click listener at creation rather than at bind time.
 */
package com.valvorix.bi.adapter.delegates

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.SeeAllBlogsItem
import com.valvorix.bi.holders.SeeAllBlogHolder
import com.valvorix.bi.utils.inflate

class SeeAllBlogsDelegate(private val seeAllBlogsClickListener: (String) -> Unit) :
        AdapterDelegate<MutableList<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return SeeAllBlogHolder(parent.inflate(R.layout.item_blog_see_all), seeAllBlogsClickListener)
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is SeeAllBlogsItem
    }

    /**
     * Nothing is bound per position, so the String the listener receives is decided inside
     * SeeAllBlogHolder, not taken from the item here.
     */
    override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {}
}
