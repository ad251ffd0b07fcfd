/*
 * Base contract for match lists grouped by tournament. The LinkedHashMap keeps tournaments in
 * insertion order, and oldOptions travels with the data. Every method has an empty default.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.model.TournamentModel

import java.util.LinkedHashMap

interface GlobalMatchListView {

    //region Empty view for selected options
    fun onMatchListEmpty() {}
    //endregion

    //region MatchList with Tournaments
    fun onMatchListWithTournaments(
        matchListWithTournament: LinkedHashMap<TournamentModel,
            List<MatchModel>>,
        oldOptions: Map<String, String>
    ) {
    }

    fun onMatchListWithTournamentsConnectionError() {}

    /**
     * Overriding implementations cannot redeclare these default argument values; they take the
     * ones declared here.
     */
    fun showProgress(isSwipeLayout: Boolean = false) {}

    fun hideProgress(isCurrentFragment: Boolean = false) {}
    //endregion
}
