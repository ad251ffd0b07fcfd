/*
 * Assembles match-wide statistics from an entity and returns null for a null entity. Play totals
 * go to PlaysStatisticModelDataMapper, and each side's statistics go to
 * TeamStatisticModelDataMapper together with the shared include response.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.MatchTeamsStatisticEntity
import com.valvorix.bi.data.net.response.IncludeResponse
import com.valvorix.bi.model.MatchTeamsStatisticModel

class MatchTeamsStatisticModelDataMapper(private val playsMapper: PlaysStatisticModelDataMapper = PlaysStatisticModelDataMapper(),
                                         private val teamMapper: TeamStatisticModelDataMapper = TeamStatisticModelDataMapper()
) {

    /**
     * Home and away are mapped by the same team mapper instance with the same response.
     */
    fun transform(entity: MatchTeamsStatisticEntity?, response: IncludeResponse?) = entity?.run {
        MatchTeamsStatisticModel(
            playsStatistic = playsMapper.transform(playsStatistic),
            homeTeamStatistic = teamMapper.transform(homeTeamStatistic, response),
            awayTeamStatistic = teamMapper.transform(awayTeamStatistic, response))
    }
}
