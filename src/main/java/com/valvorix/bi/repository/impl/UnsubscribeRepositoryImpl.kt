/*
 * Sends an unsubscribe request built from the given body and signals only completion or error; the
 * call runs on the io scheduler and its outcome is observed on the main thread.
 */
package com.valvorix.bi.repository.impl

import com.valvorix.bi.data.body.UnsubscribeBody
import com.valvorix.bi.data.net.ApiRest
import com.valvorix.bi.repository.UnsubscribeRepository

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UnsubscribeRepositoryImpl(private val api: ApiRest) : UnsubscribeRepository {

    override fun unsubscribe(body: UnsubscribeBody): Completable {
        return api.unsubscribe(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
    }

}
