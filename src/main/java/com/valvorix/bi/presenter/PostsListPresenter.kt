/*
 * Declares a typed posts-list fetch, a way to clear its end cursor, and recommender reporting.
 */
package com.valvorix.bi.presenter

import com.valvorix.bi.model.recommender.RecommenderModel
import com.valvorix.bi.presenter.impl.AbstractPresenter

interface PostsListPresenter : AbstractPresenter {

    fun getPostsList(type: String)

    fun clearEndCursor()

    fun sendBlogIdToRecommender(blogId: String, recom: RecommenderModel)
}
