/*
 * Team statistics read from one JSON object: the same tournament record in four variants (overall,
 * away, home and last five matches), per-player statistics keyed by PlayerStatisticEnum, goal and
 * conceded number lists, and two lists of match ids. Every field is nullable and set only by Gson,
 * so callers must handle absent keys.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName
import com.valvorix.bi.enums.PlayerStatisticEnum

class TeamStatisticEntity {

    @SerializedName("tournament_stat")
    var tournamentStat: TournamentStatisticEntity? = null
        private set

    @SerializedName("tournament_stat_away")
    var tournamentStatAway: TournamentStatisticEntity? = null
        private set

    @SerializedName("tournament_stat_home")
    var tournamentStatHome: TournamentStatisticEntity? = null
        private set

    @SerializedName("tournament_stat_last_5_matches")
    var tournamentStatLastMatches: TournamentStatisticEntity? = null
        private set

    @SerializedName("players_stat")
    var playersStatistic: Map<PlayerStatisticEnum, PlayerStatisticEntity>? = null
        private set

    @SerializedName("goals_stat")
    var goalsStatistic: ArrayList<Int>? = null
        private set

    @SerializedName("conceded_stat")
    var concededStatistic: ArrayList<Int>? = null
        private set

    @SerializedName("homeaway_matches")
    var homeawayMatches: MatchIdEntity? = null
        private set

    @SerializedName("last_matches")
    var lastMatches: MatchIdEntity? = null
        private set

    /**
     * Wrapper for the nested match_ids array, shared by homeawayMatches and lastMatches.
     */
    class MatchIdEntity {
        @SerializedName("match_ids")
        var matchIds: List<String>? = null
            private set
    }
}
