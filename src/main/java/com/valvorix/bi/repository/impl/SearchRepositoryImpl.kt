/*
 * Runs Apollo search queries: one combined search over users, matches, news and tournaments, and
 * three narrower ones for teams, tournaments and users. Each method builds a query, wraps its
 * watcher with Rx2ApolloExtension, subscribes on io, observes on the main thread and maps the data
 * through one shared SearchDataMapper. The narrow searches use its team, tournament and user
 * sub-mappers.
 */
package com.valvorix.bi.repository.impl

import com.apollographql.apollo.ApolloClient
import com.valvorix.bi.SearchListQuery
import com.valvorix.bi.SearchTeamQuery
import com.valvorix.bi.SearchTournamentQuery
import com.valvorix.bi.SearchUserQuery
import com.valvorix.bi.apollo.Rx2ApolloExtension
import com.valvorix.bi.mapper.SearchDataMapper
import com.valvorix.bi.model.SearchExtendedModel
import com.valvorix.bi.model.search.SearchProfileModel
import com.valvorix.bi.model.search.SearchTeamModel
import com.valvorix.bi.model.search.SearchTournamentModel
import com.valvorix.bi.repository.SearchRepository

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchRepositoryImpl(private val service: ApolloClient) : SearchRepository {

    private val mapper = SearchDataMapper()

    /**
     * The four limits are passed in this order as query arguments, and the whole data() object,
     * which may be null, goes to the mapper in one step.
     */
    override fun search(query: String, limitUser: Int, limitMatch: Int, limitNews: Int, limitTournament: Int): Single<SearchExtendedModel> {
        return Rx2ApolloExtension.from(service.query(SearchListQuery(query, limitUser, limitMatch, limitNews, limitTournament))
            .watcher()).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).map { mapper.transform(it.data()) }
    }

    /**
     * filterNotNull drops null entries, so the mapper sees only present teams. If data, teams or
     * list is null, the safe-call chain yields null and the mapper gets null instead.
     */
    override fun searchTeams(query: String, limit: Int): Single<List<SearchTeamModel>?> {
        return Rx2ApolloExtension.from(service.query(SearchTeamQuery(query, limit))
            .watcher()).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).map { mapper.teamMapper.transformSearchListNullable(it.data()?.teams?.list?.filterNotNull()) }
    }

    /**
     * Same pattern as searchTeams, applied to the tournaments list.
     */
    override fun searchTournaments(query: String, limit: Int): Single<List<SearchTournamentModel>?> {
        return Rx2ApolloExtension.from(service.query(SearchTournamentQuery(query, limit))
            .watcher()).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).map { mapper.tournamentMapper.transformListNullableSearch(it.data()?.tournaments?.list?.filterNotNull()) }
    }

    /**
     * Same pattern, applied to the users list.
     */
    override fun searchUsers(query: String, limit: Int): Single<List<SearchProfileModel>?> {
        return Rx2ApolloExtension.from(service.query(SearchUserQuery(query, limit))
            .watcher()).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).map { mapper.userMapper.transformListSearchNullable(it.data()?.users?.list?.filterNotNull()) }
    }
}
