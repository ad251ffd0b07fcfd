/*
 * Comment list callbacks: a list with an isLoadMore flag, single new comments, progress,
 * pull-to-refresh hiding and network errors.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.blog.BlogContentModel

interface CommentsListView {
    fun showComments(comments: List<BlogContentModel>, isLoadMore: Boolean)

    fun hidePtr()

    fun showProgress(visible: Boolean)

    fun showNetworkError()

    fun onInternetErrorComment()

    fun onNewComment(comment: BlogContentModel)
}
