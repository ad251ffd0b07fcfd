/*
 * Declares a page-numbered fetch of a tournament's matches with odds.
 */
package com.valvorix.bi.presenter

interface MatchListWithTournamentPresenter {

    fun getMatchListWithOdds(tournamentId: String, page: Int, params: HashMap<String, String>, isPagination: Boolean = false)
}
