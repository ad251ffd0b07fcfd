/*
 * Groups search results by kind into separate lists of users, teams, tournaments and matches, with
 * data class equality comparing all four lists.
 */
package com.valvorix.bi.model

import com.valvorix.bi.model.search.SearchMatchModel
import com.valvorix.bi.model.search.SearchProfileModel
import com.valvorix.bi.model.search.SearchTeamModel
import com.valvorix.bi.model.search.SearchTournamentModel

data class SearchExtendedModel(
    val users: List<SearchProfileModel>,
    val teams: List<SearchTeamModel>,
    val tournaments: List<SearchTournamentModel>,
    val matches: List<SearchMatchModel>
)
