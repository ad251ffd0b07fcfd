/*
 * Tallies a total together with home wins, away wins and draws, all defaulting to zero, with
 * hand-written value equality and hashing.
 */
package com.valvorix.bi.model

class PlaysStatisticModel(
    val total: Int = 0,
    val home_team_wins: Int = 0,
    val away_team_wins: Int = 0,
    val draws: Int = 0
) {
    /**
     * All four counts must match, and nothing here ties total to the sum of the other three.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlaysStatisticModel) return false

        if (total != other.total) return false
        if (home_team_wins != other.home_team_wins) return false
        if (away_team_wins != other.away_team_wins) return false
        if (draws != other.draws) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, total 10, home 4, away 3 and draws 3 give ((10*31+4)*31+3)*31+3 = 301850.
        var result = total
        result = 31 * result + home_team_wins
        result = 31 * result + away_team_wins
        result = 31 * result + draws
        return result
    }

    override fun toString(): String {
        return "PlaysStatisticModel(total=$total, home_team_wins=$home_team_wins, away_team_wins=$away_team_wins, draws=$draws)"
    }
}
