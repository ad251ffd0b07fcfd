package com.valvorix.bi.repository

import com.valvorix.bi.model.TournamentModel

import io.reactivex.Observable

interface TournamentRepository {

    /**
     * Emits the tournaments for sportId that have matches on date; hasOdds is sent as text.
     */
    fun getTournamentIdListByDay(
        sportId: Int,
        date: String,
        hasOdds: String
    ): Observable<List<TournamentModel>>

    fun getTournamentList(sportId: Int): Observable<List<TournamentModel>>
}
