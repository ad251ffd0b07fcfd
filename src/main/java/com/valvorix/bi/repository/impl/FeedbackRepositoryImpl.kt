/*
 * Sends feedback through the REST client as a Completable that is subscribed on the IO scheduler
 * and signals completion or error on the main thread.
 */
package com.valvorix.bi.repository.impl

import com.valvorix.bi.data.body.FeedbackBody
import com.valvorix.bi.data.net.ApiRest
import com.valvorix.bi.repository.FeedbackRepository
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FeedbackRepositoryImpl(private val api: ApiRest) : FeedbackRepository {

    override fun sendFeedback(body: FeedbackBody): Completable {
        return api.sendFeedback(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }
}
