/*
 * Combines one search response into a SearchExtendedModel by handing users, teams, tournaments and
 * matches each to its own mapper. Each SearchDataMapper creates these mappers once.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.SearchListQuery
import com.valvorix.bi.model.SearchExtendedModel

class SearchDataMapper {

    val userMapper: ProfileModelDataMapper = ProfileModelDataMapper()
    val teamMapper: TeamModelDataMapper = TeamModelDataMapper()
    val tournamentMapper: TournamentModelDataMapper = TournamentModelDataMapper()
    private val matchMapper: MatchModelDataMapper = MatchModelDataMapper()

    /**
     * Null data returns null; the four sub-lists are read without null checks.
     */
    fun transform(data: SearchListQuery.Data?): SearchExtendedModel? =
            data?.run { SearchExtendedModel(
            userMapper.transformListSearch(users.list),
            teamMapper.transformListSearch(teams.list),
            tournamentMapper.transformListSearch(tournaments.list),
            matchMapper.transformList(matches.list)
        )
    }
}
