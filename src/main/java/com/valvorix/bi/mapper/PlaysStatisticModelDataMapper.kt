/*
 * Copies play totals from an entity into a model under the model's snake_case parameter names, and
 * returns null for null.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.PlaysStatisticEntity
import com.valvorix.bi.model.PlaysStatisticModel

class PlaysStatisticModelDataMapper {

    fun transform(entity: PlaysStatisticEntity?): PlaysStatisticModel? = entity?.run {
        PlaysStatisticModel(
            total = total,
            home_team_wins = homeTeamWins,
            away_team_wins = awayTeamWins,
            draws = draws)
    }
}
