/*
 * Pairs the home and away MatchTeamStatModel of one match as a plain value object that is not
 * Parcelable. equals and hashCode compare both sides, and a null team matches null and hashes to
 * 0.
 */
package com.valvorix.bi.model

class MatchStatisticModel(val homeTeam: MatchTeamStatModel? = null,
                          val awayTeam: MatchTeamStatModel? = null) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is MatchStatisticModel) return false

        return homeTeam == other.homeTeam && awayTeam == other.awayTeam
    }

    override fun hashCode(): Int {
        var result = homeTeam?.hashCode() ?: 0
        result = 31 * result + (awayTeam?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "MatchStatisticModel(homeTeam=$homeTeam, awayTeam=$awayTeam)"
    }

}
