/*
 * Bundles a team's statistics: recent and home/away match lists, several tournament standings,
 * player statistics keyed by category, and goal and conceded count lists. Every part is optional
 * and null by default. equals, hashCode and toString cover all nine fields. Two instances compare
 * equal only when each part matches, and null matches only null.
 */
package com.valvorix.bi.model

import com.valvorix.bi.enums.PlayerStatisticEnum

class TeamStatisticModel(
        val lastMatches: List<MatchModel>? = null,
        val homeawayMatches: List<MatchModel>? = null,
        val tournamentStat: TournamentStatisticModel? = null,
        val tournamentStatHome: TournamentStatisticModel? = null,
        val tournamentStatAway: TournamentStatisticModel? = null,
        val tournamentStatLastMatches: TournamentStatisticModel? = null,
        val playersStatistic: Map<PlayerStatisticEnum, PlayerStatisticModel>? = null,
        val goalsStatistic: ArrayList<Int>? = null,
        val concededStatistic: ArrayList<Int>? = null) {

    /**
     * Delegates to each field's own equals, so the lists and the map compare element by element
     * using their elements' equals.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other is TeamStatisticModel && lastMatches == other.lastMatches
                && homeawayMatches == other.homeawayMatches
                && tournamentStat == other.tournamentStat
                && tournamentStatHome == other.tournamentStatHome
                && tournamentStatAway == other.tournamentStatAway
                && tournamentStatLastMatches == other.tournamentStatLastMatches
                && playersStatistic == other.playersStatistic
                && goalsStatistic == other.goalsStatistic
                && concededStatistic == other.concededStatistic)
    }

    override fun hashCode(): Int {
        // Starts from lastMatches and folds in each later field with factor 31, and a null field
        // adds 0. For example, if only homeawayMatches is set, with hash h, the result is h
        // multiplied by 31 seven more times, wrapping on Int overflow.
        var result = lastMatches?.hashCode() ?: 0
        result = 31 * result + (homeawayMatches?.hashCode() ?: 0)
        result = 31 * result + (tournamentStat?.hashCode() ?: 0)
        result = 31 * result + (tournamentStatHome?.hashCode() ?: 0)
        result = 31 * result + (tournamentStatAway?.hashCode() ?: 0)
        result = 31 * result + (tournamentStatLastMatches?.hashCode() ?: 0)
        result = 31 * result + (playersStatistic?.hashCode() ?: 0)
        result = 31 * result + (goalsStatistic?.hashCode() ?: 0)
        result = 31 * result + (concededStatistic?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TeamStatisticModel(lastMatches=$lastMatches, homeawayMatches=$homeawayMatches" +
                ", tournamentStat=$tournamentStat, tournamentStatHome=$tournamentStatHome" +
                ", tournamentStatAway=$tournamentStatAway, tournamentStatLastMatches=" +
                "$tournamentStatLastMatches, playersStatistic=$playersStatistic, goalsStatistic=" +
                "$goalsStatistic, concededStatistic=$concededStatistic)"
    }
}
