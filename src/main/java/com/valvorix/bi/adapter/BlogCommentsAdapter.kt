/*
 * Shows a blog post's comments as a paged list that mixes comment rows with loader placeholder
 * rows. Each mutating method copies the current list, changes it in place, then diffs the copy
 * against the result so RecyclerView gets fine-grained change events. Binding a row near the end
 * requests the next page through nextListener, and showProgress both adds the loaders and sets the
 * flag that stops repeat requests.
 */
package com.valvorix.bi.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.adapter.delegates.blog.BlogContentCommentLoaderDelegate
import com.valvorix.bi.adapter.delegates.comments.CommentDelegate
import com.valvorix.bi.model.CommentModel
import com.valvorix.bi.model.ProfileModel
import com.valvorix.bi.model.blog.BlogContentCommentLoaderModel
import com.valvorix.bi.model.blog.BlogContentModel
import com.valvorix.bi.utils.DiffCallback
import com.valvorix.bi.utils.PreferenceUtils

class BlogCommentsAdapter(private val nextListener: () -> Unit,
                          profileClickListener: (ProfileModel) -> Unit,
                          complaintClickLister: (String, Int) -> Unit,
                          replyClickListener: (CommentModel) -> Unit,
                          private val utils: PreferenceUtils)
    : ListDelegationAdapter<MutableList<Any>>() {

    /**
     * True while loader rows are in the list; blocks further page requests until
     * showProgress(false).
     */
    private var hasProgress = false
    private val LOADER_WINDOW_SIZE = 3
    private val BUNCH_SIZE = 20

    init {
        items = ArrayList()
        with(delegatesManager) {
            addDelegate(CommentDelegate(profileClickListener, complaintClickLister, replyClickListener, false))
            addDelegate(BlogContentCommentLoaderDelegate())
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any?>) {
        // Fires only when the exact row three from the end binds and the list holds at least 20
        // rows, so with 20 items it fires at position 17; loader rows also count toward itemCount.
        if (position == itemCount - LOADER_WINDOW_SIZE && itemCount >= BUNCH_SIZE && !hasProgress) nextListener()
        super.onBindViewHolder(holder, position, payloads)
    }

    fun addData(data: List<BlogContentModel>, clean: Boolean) {
        val oldList = items.toList()
        if (clean) items.clear()
        // Drops comments whose id is in utils.complainedComments; other models pass through
        // unchanged.
        val newList = data.filterNot { it is CommentModel && utils.complainedComments.contains(it.id) }
        items.addAll(newList)
        dispatchUpdates(oldList)
    }

    fun addDataToTop(data: BlogContentModel) {
        val oldList = items.toList()
        items.add(0, data)
        dispatchUpdates(oldList)
    }

    /**
     * true appends four loader rows, while false removes every loader row; indexes are collected
     * last to first, so each removal keeps the lower pending indexes valid.
     */
    fun showProgress(state: Boolean) {
        hasProgress = state
        val oldList = items.toList()
        if (state) items.addAll(listOf(BlogContentCommentLoaderModel(), BlogContentCommentLoaderModel(), BlogContentCommentLoaderModel(), BlogContentCommentLoaderModel()))
        else (items.size - 1).downTo(0)
                .filter { items[it] is BlogContentCommentLoaderModel }
                .forEach { items.removeAt(it) }
        dispatchUpdates(oldList)
    }

    private fun dispatchUpdates(oldList: List<Any>) {
        DiffUtil.calculateDiff(DiffCallback(items, oldList), false).dispatchUpdatesTo(this)
    }

    /**
     * Notifies only this removal without a diff; an index outside the list makes removeAt throw
     * IndexOutOfBoundsException.
     */
    fun removeItem(index: Int) {
        items.removeAt(index)
        notifyItemRemoved(index)
    }
}
