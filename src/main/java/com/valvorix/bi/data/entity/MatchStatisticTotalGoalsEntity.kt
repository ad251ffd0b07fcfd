/*
 * Gson model wrapping the home and away teams' total-goals data, each null when the JSON omits it.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class MatchStatisticTotalGoalsEntity {

    @SerializedName("away_team")
    val awayTeam: MatchTeamTotalGoalsEntity? = null

    @SerializedName("home_team")
    val homeTeam: MatchTeamTotalGoalsEntity? = null
}
