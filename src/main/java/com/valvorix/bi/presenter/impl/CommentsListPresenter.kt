/*
 * Loads a blog's comments page by page through the repository and passes results or errors to the
 * view. A cursor and a has-more flag carry the paging state between getComments calls, and
 * clearEndCursor resets both so the next load starts from the first page.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.repository.BlogPostRepository
import com.valvorix.bi.type.CommentsOrder
import com.valvorix.bi.view.CommentsListView
import io.reactivex.disposables.CompositeDisposable

/**
 * Презентор для списка комментариев
 */
class CommentsListPresenter(val orderType: CommentsOrder,
                            val blogId: String,
                            val commentsRepository: BlogPostRepository,
                            private val view: CommentsListView) : AbstractPresenter {

    /**
     * Cursor sent as the after argument; empty asks for the first page.
     */
    var after: String = ""

    private var hasNextPage = true

    override val disposables = CompositeDisposable()

    fun clearEndCursor() {
        after = ""
        hasNextPage = true
    }

    fun getComments(clearList: Boolean = false, showProgress: Boolean = true) {
        // After a response reports no further page, calls do nothing until clearEndCursor runs.
        if (!hasNextPage) return
        launch {
            commentsRepository.getComments(after, blogId, orderType)
                    .doOnSubscribe { if (showProgress) view.showProgress(true) }
                    .doAfterTerminate { if (showProgress) view.showProgress(false); if (clearList) view.hidePtr() }
                    .subscribe({
                        after = it.first?.endCursor ?: ""
                        // A response without page info counts as the last page, so later calls
                        // stop.
                        hasNextPage = it.first?.hasNextPage ?: false
                        view.showComments(it.second, clearList)
                    }, {
                        view.showNetworkError()
                    })
        }
    }

    /**
     * Posts a comment, where parentId may be null, and hands the repository's result to the view.
     */
    fun postComment(userId: String, text: String, parentId: String?) {
        launch {
            commentsRepository.postComment(blogId, userId, text, parentId)
                    .subscribe({
                        view.onNewComment(it)
                    }, {
                        view.onInternetErrorComment()
                    })
        }
    }
}
