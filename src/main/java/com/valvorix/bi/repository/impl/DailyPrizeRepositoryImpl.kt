/*
 * Fetches the sponsor daily prize list from the REST API, subscribing on the io scheduler and
 * delivering the list on the Android main thread, with no mapping done here.
 */
package com.valvorix.bi.repository.impl

import com.valvorix.bi.data.net.ApiRest
import com.valvorix.bi.model.SponsorDailyPrizeModel
import com.valvorix.bi.repository.DailyPrizeRepository

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class DailyPrizeRepositoryImpl(private val api: ApiRest) : DailyPrizeRepository {

    override fun getDailyPrizeList(): Single<List<SponsorDailyPrizeModel>> = api.getDailyPrizeList()
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
}
