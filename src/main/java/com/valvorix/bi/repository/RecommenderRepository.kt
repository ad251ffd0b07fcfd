/*
 * Sends a RecommenderModel for a user and signals only completion.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.model.recommender.RecommenderModel
import io.reactivex.Completable

interface RecommenderRepository {
    fun sendBlogIdToRecommender(userId: String, model: RecommenderModel): Completable
}
