/*
 * Gson model of one side in a match: team id, score and penalty wins, with counters defaulting to
 * 0.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class MatchTeamEntity {

    @SerializedName("penalty_win")
    val penaltyWin = 0

    @SerializedName("score")
    val score = 0

    @SerializedName("team_id")
    val teamId: String? = null
}
