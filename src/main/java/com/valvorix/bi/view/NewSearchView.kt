package com.valvorix.bi.view

import com.valvorix.bi.model.SearchExtendedModel
import com.valvorix.bi.model.search.SearchProfileModel
import com.valvorix.bi.model.search.SearchTeamModel
import com.valvorix.bi.model.search.SearchTournamentModel

interface NewSearchView : ProgressView {

    fun onSearchUsers(users: List<SearchProfileModel>)

    fun onSearchTeams(teams: List<SearchTeamModel>)

    fun onSearchTournaments(tournaments: List<SearchTournamentModel>)

    fun onSearchError()

    /**
     * The empty-result callbacks receive the cached default result, which is null until a search
     * with an empty query has succeeded.
     */
    fun onEmptyUsersSearch(users: List<SearchProfileModel>?)

    fun onEmptyTeamsSearch(teams: List<SearchTeamModel>?)

    fun onEmptyTournamentsSearch(tournaments: List<SearchTournamentModel>?)

    /**
     * The extended search has its own empty variant as well.
     */
    fun onExtendedSearch(searches: SearchExtendedModel)

    fun onEmptySearch(searches: SearchExtendedModel?)

}
