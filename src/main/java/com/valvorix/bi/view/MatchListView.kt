/*
 * Adds per-tournament loading: a request method plus result and connection-error callbacks that
 * carry the tournament id, so replies match their tournament.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.MatchModel

interface MatchListView : GlobalMatchListView {

    fun getMatchListForTournament(tournamentId: String)

    fun onMatchListForTournament(matchList: List<MatchModel>, tournamentId: String)

    fun onMatchListForTournamentConnectionError(tournamentId: String)

}
