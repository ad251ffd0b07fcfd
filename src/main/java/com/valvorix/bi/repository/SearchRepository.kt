/*
 * Declares a combined search and three single-type searches by text.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.model.SearchExtendedModel
import com.valvorix.bi.model.search.SearchProfileModel
import com.valvorix.bi.model.search.SearchTeamModel
import com.valvorix.bi.model.search.SearchTournamentModel
import io.reactivex.Single

interface SearchRepository {
    /**
     * One offset is shared across all three kinds, while each kind has its own limit, and the
     * results come back as one SearchExtendedModel.
     */
    fun search(
            search: String,
            offset: Int,
            limitTournaments: Int,
            limitTeams: Int,
            limitUsers: Int
    ): Single<SearchExtendedModel>
    /**
     * Single-type searches take only a limit and no offset; a missing list comes as null.
     */
    fun searchUsers(search: String, limit: Int): Single<List<SearchProfileModel>?>
    fun searchTeams(search: String, limit: Int): Single<List<SearchTeamModel>?>
    fun searchTournaments(search: String, limit: Int): Single<List<SearchTournamentModel>?>
}
