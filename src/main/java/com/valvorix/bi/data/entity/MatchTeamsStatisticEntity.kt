/*
 * Gson model bundling home and away team statistics with the shared plays statistic;
 * @SerializedName maps the Kotlin names to the different JSON keys.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class MatchTeamsStatisticEntity {

    @SerializedName("away_team_stat")
    val awayTeamStatistic: TeamStatisticEntity? = null

    @SerializedName("home_team_stat")
    val homeTeamStatistic: TeamStatisticEntity? = null

    @SerializedName("plays_stat")
    val playsStatistic: PlaysStatisticEntity? = null
}
