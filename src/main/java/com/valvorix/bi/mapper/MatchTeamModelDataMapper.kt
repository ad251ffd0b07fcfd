/*
 * Builds match-team models from a cached entity plus include response, or from search and regular
 * query fragments, handing team details to the injected TeamModelDataMapper. The fragment variants
 * turn a missing score into 0 and a missing penalty flag into false.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.MatchTeamEntity
import com.valvorix.bi.data.net.response.IncludeResponse
import com.valvorix.bi.fragment.TeamMatchFragment
import com.valvorix.bi.fragment.TeamMatchSearchFragment
import com.valvorix.bi.model.MatchTeamModel
import com.valvorix.bi.model.NewMatchTeamModel
import com.valvorix.bi.model.search.SearchMatchTeamModel

class MatchTeamModelDataMapper(private val mapper: TeamModelDataMapper = TeamModelDataMapper()) {

    /**
     * Returns null for a null entity. The team is looked up in response.teams by teamId, so a null
     * response or an unmatched id passes null to the team mapper.
     */
    fun transform(entity: MatchTeamEntity?, response: IncludeResponse?) = entity?.run {
        MatchTeamModel(
            teamId = teamId,
            score = score,
            penaltyWin = penaltyWin,
            team = mapper.transform(response?.teams?.find { teamId == it.id }))
    }

    fun transformSearch(entity: TeamMatchSearchFragment) = entity.run {
        SearchMatchTeamModel(
            team = mapper.transformNonNullSearch(team.fragments.teamSearchFragment),
            score = score ?: 0,
            penaltyWin = penaltyWin ?: false
        )
    }

    fun transform(entity: TeamMatchFragment) = entity.run {
        NewMatchTeamModel(
            team = mapper.transformNonNull(team.fragments.teamFragment),
            score = score ?: 0,
            penaltyWin = penaltyWin ?: false
        )
    }
}
