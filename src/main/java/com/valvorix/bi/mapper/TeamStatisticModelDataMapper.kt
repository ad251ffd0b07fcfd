/*
 * Builds a TeamStatisticModel from a TeamStatisticEntity and the shared IncludeResponse. The
 * last-match and home/away match id lists are first turned into full match entities from the
 * includes, then passed to the match mapper. Tournament and player statistics go to their own
 * mappers with the same includes. Goal and conceded statistics are copied unchanged.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.MatchEntity
import com.valvorix.bi.data.entity.TeamStatisticEntity
import com.valvorix.bi.data.net.response.IncludeResponse
import com.valvorix.bi.model.TeamStatisticModel

class TeamStatisticModelDataMapper(
    private val matchMapper: MatchModelDataMapper = MatchModelDataMapper(),
    private val tournamentMapper: TournamentStatisticModelDataMapper =
        TournamentStatisticModelDataMapper(),
    private val playerMapper: PlayerStatisticModelDataMapper = PlayerStatisticModelDataMapper()
) {

    fun transform(entity: TeamStatisticEntity?, includes: IncludeResponse?): TeamStatisticModel? {
        return if (entity != null) {
            TeamStatisticModel(
                matchMapper.transform(fromIds(entity.lastMatches?.matchIds, includes?.matches), includes),
                matchMapper.transform(fromIds(entity.homeawayMatches?.matchIds, includes?.matches), includes),
                tournamentMapper.transform(entity.tournamentStat, includes),
                tournamentMapper.transform(entity.tournamentStatHome, includes),
                tournamentMapper.transform(entity.tournamentStatAway, includes),
                tournamentMapper.transform(entity.tournamentStatLastMatches, includes),
                playerMapper.transform(entity.playersStatistic, includes),
                entity.goalsStatistic,
                entity.concededStatistic
            )
        } else {
            null
        }
    }

    /**
     * The result keeps the order of the matches, not the order of the ids, and skips ids with no
     * entity. For example, ids [b, a] over matches [a, b, c] yield [a, b]. Returns null, not an
     * empty list, when either input is null.
     */
    fun fromIds(ids: List<String>?, matches: List<MatchEntity>?): List<MatchEntity>? {
        return if (matches == null || ids == null) {
            null
        } else {
            matches.filter { ids.contains(it.id) }
        }
    }
}
