package com.valvorix.bi.repository

import com.valvorix.bi.model.ForecastModel
import io.reactivex.Completable
import io.reactivex.Single

interface ForecastRepository {

    /**
     * Every filter is optional and defaults to null.
     */
    fun getForecastList(
        team: List<String>? = null,
        tournament: List<String>? = null,
        actual: Boolean? = null,
        limit: Int? = null,
        sort: String? = null
    ): Single<List<ForecastModel>>

    fun getSubscriptionsForecastList(
            status: Boolean,
            userId: String
    ): Single<List<ForecastModel>>

    fun getForecastById(id: String): Single<ForecastModel>
    fun likeForecast(id: String, like: Boolean): Completable
    /**
     * Unlike getForecastList, team is a single required String and sort is a Boolean that defaults
     * to false.
     */
    fun getForecastListNeural(
            team: String,
            status: String? = null,
            limit: Int? = null,
            sort: Boolean = false
    ): Single<List<ForecastModel>>
}
