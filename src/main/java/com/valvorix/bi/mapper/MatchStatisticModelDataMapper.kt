/*
 * Maps a nullable match statistic entity to a model, converting the home and away sides with a
 * team stat mapper that callers may replace through the constructor. Null input yields null.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.MatchStatisticEntity
import com.valvorix.bi.model.MatchStatisticModel

class MatchStatisticModelDataMapper(
    private val mapper: MatchTeamStatModelDataMapper = MatchTeamStatModelDataMapper()
) {

    fun transform(entity: MatchStatisticEntity?): MatchStatisticModel? {
        return entity?.run {
            MatchStatisticModel(
                homeTeam = mapper.transform(entity.homeTeam),
                awayTeam = mapper.transform(entity.awayTeam)
            )
        }
    }

}
