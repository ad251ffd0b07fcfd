/*
 * Tally of matches split into home-team wins, draws and away-team wins; Gson fills these
 * private-set counters, and each stays 0 when its key is missing.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class PlaysStatisticEntity {

    @SerializedName("total")
    var total = 0
        private set

    @SerializedName("home_team_wins")
    var homeTeamWins = 0
        private set

    @SerializedName("draws")
    var draws = 0
        private set

    @SerializedName("away_team_wins")
    var awayTeamWins = 0
        private set
}
