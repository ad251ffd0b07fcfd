/*
 * Delegate for the loading row in the comment list: a ProgressCommentItem entry is shown with a
 * ProgressCommentHolder built from item_comment_progress.
 */
package com.valvorix.bi.adapter.delegates.comments

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.ProgressCommentItem
import com.valvorix.bi.holders.ProgressCommentHolder
import com.valvorix.bi.utils.inflate

class ProgressCommentDelegate : AdapterDelegate<MutableList<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = ProgressCommentHolder(parent.inflate(R.layout.item_comment_progress))

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean = items[position] is ProgressCommentItem

    /**
     * Nothing is bound here, because the row's look comes from its layout and the item carries no
     * data used by this code.
     */
    override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) = Unit
}
