/*
 * Holds one player's counts of goals, matches, penalties, passes, cards and conceded goals,
 * together with the linked player-team record; every count defaults to zero and every reference to
 * null. Equality, hashing and toString are written by hand over all ten properties, the private
 * counters included. Two instances are equal only when every count agrees and the nested
 * playerTeam compares equal.
 */
package com.valvorix.bi.model

class PlayerStatisticModel(
    private val playerTeamId: String? = null,
    val goals: Int = 0,
    val matches: Int = 0,
    private val penaltyCount: Int = 0,
    private val goalAndPass: Int = 0,
    private val goalPasses: Int = 0,
    val yellowCards: Int = 0,
    val redCards: Int = 0,
    val conceded: Int = 0,
    val playerTeam: PlayerTeamModel? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlayerStatisticModel) return false

        if (playerTeamId != other.playerTeamId) return false
        if (goals != other.goals) return false
        if (matches != other.matches) return false
        if (penaltyCount != other.penaltyCount) return false
        if (goalAndPass != other.goalAndPass) return false
        if (goalPasses != other.goalPasses) return false
        if (yellowCards != other.yellowCards) return false
        if (redCards != other.redCards) return false
        if (conceded != other.conceded) return false
        // PlayerTeamModel is a plain class without its own equals, so this compares references:
        // two separately built records with identical contents are unequal, and only both being
        // null or the same object passes.
        if (playerTeam != other.playerTeam) return false

        return true
    }

    override fun hashCode(): Int {
        var result = playerTeamId?.hashCode() ?: 0
        // For example, a null playerTeamId and 3 goals give 0*31+3 = 3 after this step.
        result = 31 * result + goals
        result = 31 * result + matches
        result = 31 * result + penaltyCount
        result = 31 * result + goalAndPass
        result = 31 * result + goalPasses
        result = 31 * result + yellowCards
        result = 31 * result + redCards
        result = 31 * result + conceded
        // Like equals, this uses PlayerTeamModel's identity-based hashCode.
        result = 31 * result + (playerTeam?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "PlayerStatisticModel(playerTeamId=$playerTeamId, goals=$goals, matches=$matches, penaltyCount=$penaltyCount, goalAndPass=$goalAndPass, goalPasses=$goalPasses, yellowCards=$yellowCards, redCards=$redCards, conceded=$conceded, playerTeam=$playerTeam)"
    }
}
