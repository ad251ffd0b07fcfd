/*
 * Declares the match data calls. Most of them take an id and a string map of parameters.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.model.MatchEventModel
import com.valvorix.bi.model.MatchLineupModel
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.model.MatchStatisticModel
import com.valvorix.bi.model.MatchStatisticTotalGoalsModel
import com.valvorix.bi.model.MatchTeamsStatisticModel
import com.valvorix.bi.model.PopularOddsModel
import io.reactivex.Observable
import java.util.HashMap

interface MatchRepository {
    /**
     * Takes two separate ids plus the parameter map.
     */
    fun getHistoryMatchList(id: String, id2: String, body: Map<String, String>): Observable<List<MatchModel>>
    fun getMatch(id: String, body: Map<String, String>): Observable<MatchModel>
    fun getMatchEvents(id: String, body: Map<String, String>): Observable<List<MatchEventModel>>
    fun getGoalsStat(id: String, body: Map<String, String>): Observable<MatchStatisticTotalGoalsModel>
    /**
     * This is the only call here that takes no parameter map.
     */
    fun getMatchStatistic(id: String): Observable<MatchStatisticModel>
    /**
     * Unlike the others, this one takes an Int id and emits Any, so callers must cast the result
     * themselves.
     */
    fun getLiveMatchList(id: Int, body: HashMap<String, String>): Observable<Any>
    /**
     * This call and getMatchTeamsStatistic require a HashMap, not any Map.
     */
    fun getMatchLineUp(id: String, body: HashMap<String, String>): Observable<MatchLineupModel>
    fun getMatchList(id: String, body: Map<String, String>): Observable<List<MatchModel>>
    /**
     * Adds an Int tournament id to the usual id and map.
     */
    fun getMatchListWithOdds(
        id: String,
        tournamentId: Int,
        body: Map<String, String>
    ): Observable<List<MatchModel>>

    fun getMatchTeamsStatistic(id: String, body: HashMap<String, String>): Observable<MatchTeamsStatisticModel>
    fun getPopularOdds(id: String, body: Map<String, String>): Observable<List<PopularOddsModel>>
}
