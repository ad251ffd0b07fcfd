/*
 * One row of a standings table keyed by team id, holding place, points, played count, wins, draws,
 * defeats, goals scored and conceded; every counter defaults to 0.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class TableTeamStatisticEntity {

    @SerializedName("wins")
    var wins = 0
        private set

    @SerializedName("points")
    var points = 0
        private set

    @SerializedName("place")
    var place = 0
        private set

    @SerializedName("defeats")
    var defeats = 0
        private set

    /**
     * Goals let in, the counterpart of goals; 12 goals and 7 conceded give a difference of +5.
     */
    @SerializedName("conceded")
    var conceded = 0
        private set

    @SerializedName("draws")
    var draws = 0
        private set

    @SerializedName("team_id")
    var teamId: String? = null
        private set

    @SerializedName("goals")
    var goals = 0
        private set

    @SerializedName("played")
    var played = 0
        private set
}
