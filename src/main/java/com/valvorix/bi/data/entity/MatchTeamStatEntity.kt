/*
 * Gson model of one team's in-match statistics, keyed by team_id, with every counter an Int that
 * stays 0 when the JSON omits it. The fields are independent: none is computed from another, so
 * shotsTotal is whatever the server sends, not a sum of the shot subtotals.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class MatchTeamStatEntity {

    @SerializedName("attacks")
    val attacks = 0

    @SerializedName("corners")
    val corners = 0

    @SerializedName("dangerous_attacks")
    val dangerousAttacks = 0

    @SerializedName("fouls")
    val fouls = 0

    @SerializedName("free_kicks")
    val freeKicks = 0

    @SerializedName("goal_kicks")
    val goalKicks = 0

    @SerializedName("goals")
    val goals = 0

    @SerializedName("offsides")
    val offsides = 0

    @SerializedName("penalties")
    val penalties = 0

    /**
     * Stored as a whole Int; a fractional JSON value such as 55.5 fails Gson's int parse.
     */
    @SerializedName("possession")
    val possession = 0

    @SerializedName("red_cards")
    val redCards = 0

    @SerializedName("score")
    val score = 0

    @SerializedName("shots_blocked")
    val shotsBlocked = 0

    @SerializedName("shots_off_target")
    val shotsOffTarget = 0

    @SerializedName("shots_on_target")
    val shotsOnTarget = 0

    @SerializedName("shots_total")
    val shotsTotal = 0

    @SerializedName("shots_woodwork")
    val shotsWoodwork = 0

    @SerializedName("substitutions")
    val substitutions = 0

    @SerializedName("team_id")
    val teamId: String? = null

    @SerializedName("throw_ins")
    val throwIns = 0

    @SerializedName("yellow_cards")
    val yellowCards = 0
}
