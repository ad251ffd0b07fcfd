/*
 * Renders a blog post's body, its comments section and loader rows in one list, with one delegate
 * for each kind of row. addData appends content and the progress methods add or strip loader
 * models, each diffing a snapshot of the previous list against the changed one. removeItem instead
 * reports a single removal directly.
 */
package com.valvorix.bi.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.adapter.delegates.blog.BlogCommentAllDelegate
import com.valvorix.bi.adapter.delegates.blog.BlogCommentsTitleDelegate
import com.valvorix.bi.adapter.delegates.blog.BlogIframeDelegate
import com.valvorix.bi.adapter.delegates.blog.BlogImageDelegate
import com.valvorix.bi.adapter.delegates.blog.BlogLoaderDelegate
import com.valvorix.bi.adapter.delegates.blog.BlogTextDelegate
import com.valvorix.bi.adapter.delegates.blog.BlogTitleDelegate
import com.valvorix.bi.adapter.delegates.comments.CommentDelegate
import com.valvorix.bi.model.CommentModel
import com.valvorix.bi.model.ProfileModel
import com.valvorix.bi.model.blog.BlogCommentsTitleModel
import com.valvorix.bi.model.blog.BlogContentAllCommentsModel
import com.valvorix.bi.model.blog.BlogContentLoaderModel
import com.valvorix.bi.utils.DiffCallback
import com.valvorix.bi.utils.PreferenceUtils

class BlogPostContentAdapter(profileClickListener: (ProfileModel) -> Unit,
                             openCommentsListener: () -> Unit,
                             complaintClickLister: (String, Int) -> Unit,
                             replyClickListener: (CommentModel) -> Unit,
                             private val utils: PreferenceUtils)
    : ListDelegationAdapter<MutableList<Any>>() {

    init {
        items = ArrayList()
        with(delegatesManager) {
            addDelegate(BlogLoaderDelegate())
            addDelegate(BlogTitleDelegate(openCommentsListener))
            addDelegate(BlogTextDelegate())
            addDelegate(BlogImageDelegate())
            addDelegate(BlogIframeDelegate())
            addDelegate(BlogCommentsTitleDelegate())
            addDelegate(CommentDelegate(profileClickListener, complaintClickLister, replyClickListener, false))
            addDelegate(BlogCommentAllDelegate(openCommentsListener))
        }
    }

    /**
     * clean does not clear the list: it appends only non-comment content, dropping comments, the
     * comments title and the all-comments row. Otherwise everything is appended except comments
     * whose id is in utils.complainedComments. For example, [title, text, CommentModel] with
     * clean=true appends just title and text.
     */
    fun addData(data: List<Any>, clean: Boolean) {
        val oldList = items.toList()
        if (clean) {
            items.addAll(data.filter { it !is CommentModel && it !is BlogCommentsTitleModel && it !is BlogContentAllCommentsModel })
        } else {
            items.addAll(data.filterNot { it is CommentModel && utils.complainedComments.contains(it.id) })
        }
        dispatchUpdates(oldList)
    }

    /**
     * true appends one loader model per call, so calls can stack; false removes them all through
     * hideProgress.
     */
    fun showProgress(state: Boolean) {
        if (state) {
            val oldList = items.toList()
            items.add(BlogContentLoaderModel())
            dispatchUpdates(oldList)
        } else hideProgress()
    }

    /**
     * Indexes are found from last to first before removing, so each removal leaves the remaining
     * lower indexes valid.
     */
    fun hideProgress() {
        val oldList = items.toList()
        (items.size - 1).downTo(0)
            .filter { items[it] is BlogContentLoaderModel }
            .forEach { items.removeAt(it) }
        dispatchUpdates(oldList)
    }

    private fun dispatchUpdates(oldList: List<Any>) {
        DiffUtil.calculateDiff(DiffCallback(items, oldList), false).dispatchUpdatesTo(this)
    }

    /**
     * Skips the diff; the index must be in range or removeAt throws.
     */
    fun removeItem(index: Int) {
        items.removeAt(index)
        notifyItemRemoved(index)
    }

    override fun onFailedToRecycleView(holder: RecyclerView.ViewHolder): Boolean {
        // Let the holder be recycled even while it still has transient state
        return true
    }

}
