/*
 * Gson model of one team's total-goals data for all_matches and homeaway_matches, each split into
 * periods; blocks stay null when absent.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class MatchTeamTotalGoalsEntity {

    @SerializedName("all_matches")
    val allMatches: MatchPeriodsTotalGoalsEntity? = null

    @SerializedName("homeaway_matches")
    val homeAwayMatches: MatchPeriodsTotalGoalsEntity? = null

    @SerializedName("team_id")
    val teamId: String? = null
}
