/*
 * Declares forecast queries and likes.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.model.ForecastModel
import io.reactivex.Completable
import io.reactivex.Single

interface ForecastRepository {

    /**
     * Every filter defaults to null, so getForecastList() with no arguments is a valid call.
     */
    fun getForecastList(
        team: List<String>? = null,
        tournament: List<String>? = null,
        actual: Boolean? = null,
        limit: Int? = null,
        sort: String? = null
    ): Single<List<ForecastModel>>

    /**
     * Both arguments are positional, and after may be null.
     */
    fun getSubscriptionsForecastList(
            hasDescription: Boolean,
            after: String?
    ): Single<List<ForecastModel>>

    fun getForecastById(id: String): Single<ForecastModel>
    /**
     * Sends a like or an unlike depending on the Boolean, and emits only completion.
     */
    fun likeForecast(id: String, like: Boolean): Completable
    /**
     * Unlike getForecastList, testID is a single required String and isClosed is a Boolean that
     * defaults to false.
     */
    fun getForecastListNeural(
            testID: String,
            matchID: String? = null,
            offset: Int? = null,
            isClosed: Boolean = false
    ): Single<List<ForecastModel>>
}
