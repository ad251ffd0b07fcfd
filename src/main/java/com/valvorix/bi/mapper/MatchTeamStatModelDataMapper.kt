/*
 * Copies every statistic of a match-team stat entity into MatchTeamStatModel one to one, and
 * returns null when the entity is null.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.MatchTeamStatEntity
import com.valvorix.bi.model.MatchTeamStatModel

class MatchTeamStatModelDataMapper() {

    /**
     * No field is defaulted or converted here, so each model value is the entity's value as it
     * stands.
     */
    fun transform(entity: MatchTeamStatEntity?) = entity?.run {
        MatchTeamStatModel(
            teamId = teamId,
            score = score,
            goals = goals,
            possession = possession,
            shotsTotal = shotsTotal,
            corners = corners,
            fouls = fouls,
            yellowCards = yellowCards,
            redCards = redCards,
            offsides = offsides,
            penalties = penalties,
            substitutions = substitutions,
            shotsOnTarget = shotsOnTarget,
            shotsBlocked = shotsBlocked,
            shotsOffTarget = shotsOffTarget,
            shotsWoodwork = shotsWoodwork,
            throwIns = throwIns,
            attacks = attacks,
            dangerousAttacks = dangerousAttacks,
            freeKicks = freeKicks,
            goalKicks = goalKicks)
    }
}
