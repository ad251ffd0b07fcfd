/*
 * Checks a session id with a GraphQL query and maps the accounts in the validation result to a
 * list of AccountModel. The query runs on the io scheduler, and the result is delivered on the
 * Android main thread.
 */
package com.valvorix.bi.repository.impl

import com.apollographql.apollo.ApolloClient
import com.valvorix.bi.CheckSessionQuery
import com.valvorix.bi.apollo.Rx2ApolloExtension
import com.valvorix.bi.mapper.CheckSessionDataMapper
import com.valvorix.bi.model.AccountModel
import com.valvorix.bi.repository.CheckSessionRepository

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CheckSessionRepositoryImpl(private val service: ApolloClient) : CheckSessionRepository {

    private val mapper = CheckSessionDataMapper()

    /**
     * The mapper receives null when the validateToken result, its fragment or its accounts are
     * absent.
     */
    override fun checkSession(sessionId: String): Single<List<AccountModel>> = service
        .query(CheckSessionQuery(sessionId))
        .watcher()
        .let { Rx2ApolloExtension.from(it) }
        .observeOn(AndroidSchedulers.mainThread())
        .subscribeOn(Schedulers.io())
        .map { mapper.transform(it.data()?.validateToken?.fragments?.validateTokenResultFragment?.accounts) }
}
