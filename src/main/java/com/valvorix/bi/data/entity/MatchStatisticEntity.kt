/*
 * Gson model pairing the home and away per-team match stat blocks; either may be null.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class MatchStatisticEntity {

    @SerializedName("away_team")
    val awayTeam: MatchTeamStatEntity? = null

    @SerializedName("home_team")
    val homeTeam: MatchTeamStatEntity? = null

}
