/*
 * Builds league-table rows from team statistic entities, taking each team's name from the included
 * teams by id. The list overload passes every entity through the single-entity transform, and
 * goals and conceded become goalsScored and goalsMissed.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.TableTeamStatisticEntity
import com.valvorix.bi.data.net.response.IncludeResponse
import com.valvorix.bi.model.TableTeamModel

class TableTeamsDataMapper {

    fun transform(list: List<TableTeamStatisticEntity>?, entityTeams: IncludeResponse?): List<TableTeamModel>? =
            list?.mapNotNull { transform(it, entityTeams) }

    /**
     * teamName is null when the included response or its teams are missing, or when no team has a
     * matching id.
     */
    fun transform(entity: TableTeamStatisticEntity?, entityTeams: IncludeResponse?): TableTeamModel? =
            entity?.run {
                TableTeamModel(
                    teamId = teamId,
                    place = place,
                    played = played,
                    wins = wins,
                    draws = draws,
                    defeats = defeats,
                    goalsScored = goals,
                    goalsMissed = conceded,
                    points = points,
                    teamName = entityTeams?.teams?.find { it.id == entity.teamId  }?.name
                )
            }
}
