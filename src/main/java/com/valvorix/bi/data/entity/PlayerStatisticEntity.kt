/*
 * Gson model of a player's aggregate statistics keyed by player_team_id. goalAndPass is read as
 * sent, not computed from goals and goalPasses, and every counter reads 0 when the JSON omits it.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class PlayerStatisticEntity {

    @SerializedName("conceded")
    val conceded = 0

    @SerializedName("goal_and_pass")
    val goalAndPass = 0

    @SerializedName("goal_passes")
    val goalPasses = 0

    @SerializedName("goals")
    val goals = 0

    @SerializedName("matches")
    val matches = 0

    @SerializedName("penalty_count")
    val penaltyCount = 0

    @SerializedName("player_team_id")
    val playerTeamId: String? = null

    @SerializedName("red_cards")
    val redCards = 0

    @SerializedName("yellow_cards")
    val yellowCards = 0
}
