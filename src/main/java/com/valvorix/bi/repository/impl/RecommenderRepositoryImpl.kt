/*
 * Sends a RecommenderModel for a user to the REST API and reports only completion or failure, with
 * nothing to map.
 */
package com.valvorix.bi.repository.impl

import com.valvorix.bi.data.net.ApiRest
import com.valvorix.bi.model.recommender.RecommenderModel
import com.valvorix.bi.repository.RecommenderRepository

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RecommenderRepositoryImpl(private val api: ApiRest) : RecommenderRepository {
    override fun sendBlogIdToRecommender(userId: String, model: RecommenderModel): Completable {
        // Subscription happens on io, and completion or error is delivered on the main thread.
        return api.sendBlogIdToRecommender(userId, model)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }
}
