/*
 * Gson model of one match: the home and away team blocks, minute counters, bet count, state,
 * status and linked odds ids. Numeric fields start at zero, so an absent key reads as 0, not null.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName
import com.valvorix.bi.enums.MatchStateEnum

class MatchEntity {

    @SerializedName("away_team")
    val awayTeam: MatchTeamEntity? = null

    @SerializedName("bets_count")
    val betsCount = 0

    @SerializedName("home_team")
    val homeTeam: MatchTeamEntity? = null

    @SerializedName("id")
    val id: String? = null

    @SerializedName("minute")
    val minute = 0

    @SerializedName("minute_extra")
    val minuteExtra = 0

    @SerializedName("odds_ids")
    val oddsIds: List<String>? = null

    /**
     * Gson maps the JSON string to a MatchStateEnum constant; a string that matches no constant
     * leaves this null.
     */
    @SerializedName("state")
    val state: MatchStateEnum? = null

    @SerializedName("status")
    val status: StatusEntity? = null

    @SerializedName("time")
    val time: Long = 0

    @SerializedName("tournament_id")
    val tournamentId: String? = null
}
