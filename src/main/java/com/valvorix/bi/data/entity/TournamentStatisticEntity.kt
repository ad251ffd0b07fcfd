/*
 * A team's record within one tournament, identified by tournament id: place, points, played, wins,
 * draws, defeats, goals and conceded, all 0 until Gson fills them. TeamStatisticEntity holds four
 * of these, for overall, home, away and last-five views.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class TournamentStatisticEntity {

    @SerializedName("draws")
    var draws = 0
        private set

    @SerializedName("tournament_id")
    var tournamentId: String? = null
        private set

    @SerializedName("wins")
    var wins = 0
        private set

    @SerializedName("goals")
    var goals = 0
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

    @SerializedName("conceded")
    var conceded = 0
        private set

    @SerializedName("played")
    var played = 0
        private set
}
