/*
 * Statistics callbacks: the match-with-teams result and the teams-only result both use
 * CommonMatchStatisticModel, with their own connection errors.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.CommonMatchStatisticModel

interface MatchWidthTeamStatisticsView : ErrorView {

    fun onMatchTeamsStatisticConnectionError()

    fun onMatchWidthTeamStatistics(statisticModel: CommonMatchStatisticModel)

    fun onMatchWidthTeamStatisticsConnectionError()

    fun onTeamsStatistic(statisticModel: CommonMatchStatisticModel)

}
