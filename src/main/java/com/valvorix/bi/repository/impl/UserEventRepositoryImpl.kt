/*
 * Queries the current user's events through Apollo GraphQL and maps them into ForecastModel
 * objects, subscribing on the io scheduler and observing on the main thread.
 */
package com.valvorix.bi.repository.impl

import com.apollographql.apollo.ApolloClient
import com.valvorix.bi.UserEventsQuery
import com.valvorix.bi.apollo.Rx2ApolloExtension
import com.valvorix.bi.mapper.UserEventModelDataMapper
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.repository.UserEventRepository

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserEventRepositoryImpl(private val service: ApolloClient) : UserEventRepository {

    private val mapper = UserEventModelDataMapper()

    /**
     * The events list passed to the mapper is null whenever the response has no data or no
     * userEvents.
     */
    override fun getUserEvents(): Single<List<ForecastModel>> {
        return Rx2ApolloExtension.from(service.query(UserEventsQuery()).watcher())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map { mapper.transformList(it.data()?.userEvents?.events) }
    }
}
