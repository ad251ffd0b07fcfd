/*
 * Groups one match's shared play statistics with each side's team statistics.
 */
package com.valvorix.bi.model

data class MatchTeamsStatisticModel(
        val playsStatistic: PlaysStatisticModel? = null,
        val homeTeamStatistic: TeamStatisticModel? = null,
        val awayTeamStatistic: TeamStatisticModel? = null
)
