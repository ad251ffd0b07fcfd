package com.valvorix.bi.repository

import com.valvorix.bi.model.TournamentModel

import io.reactivex.Observable

interface TournamentRepository {

    /**
     * Either date bound may be null; emits the tournaments for sportId.
     */
    fun getTournamentIdListByDay(
        sportId: Int,
        dateFrom: String?,
        dateTo: String?
    ): Observable<List<TournamentModel>>

    fun getTournamentList(sportId: Int): Observable<List<TournamentModel>>
}
