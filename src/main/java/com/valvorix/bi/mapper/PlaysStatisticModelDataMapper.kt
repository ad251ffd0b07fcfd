package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.PlaysStatisticEntity
import com.valvorix.bi.model.PlaysStatisticModel

class PlaysStatisticModelDataMapper {

    /**
     * A null entity gives null. The total, win and draw counts are copied unchanged.
     */
    fun transform(entity: PlaysStatisticEntity?): PlaysStatisticModel? = entity?.run {
        PlaysStatisticModel(
            total = total,
            homeTeamWins = homeTeamWins,
            awayTeamWins = awayTeamWins,
            draws = draws)
    }
}
