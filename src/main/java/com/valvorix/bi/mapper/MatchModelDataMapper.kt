/*
 * Maps match data into several match models. Stored entities with an include response become
 * MatchModel, a match fragment becomes MatchModel or NewMatchModel, and search list items become
 * SearchMatchModel. Odds, status, team and tournament parts go to helper mappers that are created
 * lazily on first use. The entity path resolves related odds and tournaments by id in the include
 * response, while the fragment paths read nested fragments directly and default a missing minute,
 * extra minute or score to 0.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.SearchListQuery
import com.valvorix.bi.data.entity.MatchEntity
import com.valvorix.bi.data.net.response.IncludeResponse
import com.valvorix.bi.enums.MatchStateEnum
import com.valvorix.bi.fragment.MatchFragment
import com.valvorix.bi.fragment.MatchSearchFragment
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.model.MatchTeamModel
import com.valvorix.bi.model.NewMatchModel
import com.valvorix.bi.model.TeamModel
import com.valvorix.bi.model.TournamentModel
import com.valvorix.bi.model.search.SearchMatchModel
import com.valvorix.bi.type.MatchState

class MatchModelDataMapper {

    /**
     * Each helper mapper is built only on first use, so a caller that maps one kind of input never
     * constructs the others.
     */
    private val oddsMapper by lazy { OddsModelDataMapper() }
    private val statusMapper by lazy { StatusModelDataMapper() }
    private val teamMapper by lazy { MatchTeamModelDataMapper() }
    private val tournamentMapper by lazy { TournamentModelDataMapper() }

    /**
     * A null list gives null, and null elements map to null and are dropped by mapNotNull.
     */
    fun transform(entityList: List<MatchEntity?>?, response: IncludeResponse?): List<MatchModel>? {
        return entityList?.mapNotNull { transform(it, response) }
    }

    /**
     * Odds fall back to an empty list when oddsIds is null. The tournament is the first included
     * one whose id equals tournamentId. If the response has tournaments but none match, null is
     * passed to the tournament mapper.
     */
    fun transform(entity: MatchEntity?, response: IncludeResponse?): MatchModel? {
        return entity?.run {
            MatchModel(
                id = id,
                tournamentId = tournamentId,
                state = state,
                status = status?.let { statusMapper.transform(it) },
                time = time,
                minute = minute,
                minuteExtra = minuteExtra,
                betsCount = betsCount,
                homeTeam = homeTeam?.let { teamMapper.transform(it, response) },
                awayTeam = awayTeam?.let { teamMapper.transform(it, response) },
                odds = oddsIds?.let { oddsMapper.fromIds(it, response) } ?: listOf(),
                tournament = response?.tournament?.let { tournaments ->
                    tournamentMapper.transform(tournaments.firstOrNull { it?.id == entity.tournamentId })
                }
            )
        }
    }

    /**
     * Unlike matchTransformNew, this builds the teams and tournament inline rather than through
     * the helper mappers. It converts state to the enum form and the penalty flag to an integer,
     * and leaves status and odds unset.
     */
    fun matchTransform(entity: MatchFragment): MatchModel {
        return entity.run {
            MatchModel(
                id = id,
                tournamentId = tournament.fragments.tournamentFragment.id,
                state = matchStateTransform(state),
                time = startTime.toLong(),
                minute = minute ?: 0,
                minuteExtra = minuteExtra ?: 0,
                betsCount = betsCount,
                homeTeam = entity.homeTeam.fragments.teamMatchFragment.run {
                    // Home and away map the same way. A null score becomes 0, and a null
                    // penaltyWin counts as false and gives 0, while true gives 1.
                    MatchTeamModel(
                        teamId = team.fragments.teamFragment.id,
                        score = score ?: 0,
                        penaltyWin = isPenaltyWinTransform(penaltyWin ?: false),
                        team = team.fragments.teamFragment.run { TeamModel(id = id, name = name) }
                    )
                },
                awayTeam = entity.awayTeam.fragments.teamMatchFragment.run {
                    MatchTeamModel(
                        teamId = team.fragments.teamFragment.id,
                        score = score ?: 0,
                        penaltyWin = isPenaltyWinTransform(penaltyWin ?: false),
                        team = team.fragments.teamFragment.run { TeamModel(id = id, name = name) }
                    )
                },
                tournament = entity.tournament.fragments.tournamentFragment.run {
                    TournamentModel(
                        id = id,
                        name = name
                    )
                }
            )
        }
    }

    /**
     * A null fragment yields null, which transformList relies on to skip entries. Null entries in
     * oddsList are removed before the odds mapper sees them.
     */
    private fun matchTransformSearch(fragment: MatchSearchFragment?): SearchMatchModel? {
        return fragment?.let { searchFragment ->
            SearchMatchModel(
                id = searchFragment.id,
                tournament = tournamentMapper.transformNonNullSearch(searchFragment.tournament.fragments.tournamentSearchFragment),
                state = searchFragment.state,
                startTime = searchFragment.startTime,
                minute = searchFragment.minute ?: 0,
                minuteExtra = searchFragment.minuteExtra ?: 0,
                stageName = searchFragment.stageName,
                betsCount = searchFragment.betsCount,
                homeTeam = teamMapper.transformSearch(searchFragment.homeTeam.fragments.teamMatchSearchFragment),
                awayTeam = teamMapper.transformSearch(searchFragment.awayTeam.fragments.teamMatchSearchFragment),
                odds = oddsMapper.transformSearch(searchFragment.oddsList?.filterNotNull()),
                viewerHasInFavorites = searchFragment.viewerHasInFavorites
            )
        }

    }

    fun matchTransformNew(entity: MatchFragment): NewMatchModel {
        return entity.run {
            NewMatchModel(
                id = id,
                tournament = tournamentMapper.transformNonNull(entity.tournament.fragments.tournamentFragment),
                state = state,
                startTime = startTime,
                minute = minute ?: 0,
                minuteExtra = minuteExtra ?: 0,
                stageName = stageName,
                betsCount = betsCount,
                homeTeam = teamMapper.transform(entity.homeTeam.fragments.teamMatchFragment),
                awayTeam = teamMapper.transform(entity.awayTeam.fragments.teamMatchFragment)
            )
        }
    }

    /**
     * Each item is unwrapped to its search fragment, and items that map to null are left out.
     */
    fun transformList(list: List<SearchListQuery.List2>): List<SearchMatchModel> {
        return list.mapNotNull { matchTransformSearch(it.fragments.matchSearchFragment) }
    }

    /**
     * Four MatchState values map one to one, and every other value is treated as canceled.
     */
    private fun matchStateTransform(state: MatchState) = when (state) {
        MatchState.FINISHED -> MatchStateEnum.MATCH_ENDED
        MatchState.NOT_STARTED -> MatchStateEnum.MATCH_NOT_START
        MatchState.LIVE -> MatchStateEnum.MATCH_LIVE
        MatchState.POSTPONED -> MatchStateEnum.MATCH_POSTPONED
        else -> MatchStateEnum.MATCH_CANCELED
    }

    private fun isPenaltyWinTransform(flag: Boolean) = if (flag) 1 else 0


}
