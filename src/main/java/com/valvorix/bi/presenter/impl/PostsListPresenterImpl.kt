/*
 * Pages through blog posts 20 at a time and forwards recommender events. The paging cursor lives
 * in endCursor and hasNextPage, which each successful load advances. Calling clearEndCursor resets
 * paging to the first page, and without it a later call keeps going from the last cursor.
 */
package com.valvorix.bi.presenter.impl

import android.util.Log
import com.valvorix.bi.model.recommender.RecommenderModel
import com.valvorix.bi.presenter.PostsListPresenter
import com.valvorix.bi.repository.BlogPostRepository
import com.valvorix.bi.repository.RecommenderRepository
import com.valvorix.bi.view.PostsListView
import io.reactivex.disposables.CompositeDisposable

class PostsListPresenterImpl(private val repository: BlogPostRepository,
                             private val recommenderRepository: RecommenderRepository,
                             private val view: PostsListView): PostsListPresenter {

    override val disposables = CompositeDisposable()

    /**
     * Cursor returned with the last page; null asks the repository for the first page.
     */
    var endCursor: String? = null

    var hasNextPage = true

    override fun clearEndCursor() {
        endCursor = null
        hasNextPage = true
    }

    override fun getPostsList(type: String) {
        // Once the last page has been reached, calls do nothing until clearEndCursor resets the
        // flag.
        if (!hasNextPage) return

        launch {
            view.showProgress()
            repository.getPostList(20, endCursor, type)
                    .subscribe(
                            {
                                // Progress is hidden in both the success and error branches.
                                view.hideProgress()
                                val (pageInfo, postsList) = it
                                endCursor = pageInfo?.endCursor
                                // A missing pageInfo is treated as the last page, and endCursor
                                // also becomes null.
                                hasNextPage = pageInfo?.hasNextPage ?: false
                                view.onPostsList(postsList)
                            },
                            {
                                view.hideProgress()
                                Log.e("AppError", Log.getStackTraceString(it))
                                // On error the cursor is left unchanged, so calling again retries
                                // the same page.
                                view.onPostsListError()
                            }
                    )
        }
    }

    override fun sendBlogIdToRecommender(userId: String, model: RecommenderModel) {
        launch {
            // Fire-and-forget: the result is ignored and failures are only logged.
            recommenderRepository.sendBlogIdToRecommender(userId, model)
                    .subscribe({}, { Log.e("AppError", Log.getStackTraceString(it)) })
        }
    }
}
