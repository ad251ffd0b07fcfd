/*
 * Holds one tournament standing row: place, games played, wins, draws, defeats, goals scored and
 * conceded, points, and the tournament's id and name. Goals and conceded are private, so outside
 * code can't read them, but they still count in equals, hashCode and toString.
 */
package com.valvorix.bi.model

class TournamentStatisticModel(
        val tournamentId: String? = null,
        val place: Int = 0,
        val played: Int = 0,
        val wins: Int = 0,
        val draws: Int = 0,
        val defeats: Int = 0,
        private val goals: Int = 0,
        private val conceded: Int = 0,
        val points: Int = 0,
        val tournamentName: String? = null) {

    /**
     * Equal only when all ten fields match, which keeps equals consistent with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other is TournamentStatisticModel
                && tournamentId == other.tournamentId
                && place == other.place
                && played == other.played
                && wins == other.wins
                && draws == other.draws
                && defeats == other.defeats
                && goals == other.goals
                && conceded == other.conceded
                && points == other.points
                && tournamentName == other.tournamentName)
    }

    override fun hashCode(): Int {
        // Each Int field adds its raw value. For example, all zeros with null strings gives 0, and
        // place 1 alone gives 31 to the eighth power, wrapped by Int overflow.
        var result = tournamentId?.hashCode() ?: 0
        result = 31 * result + place
        result = 31 * result + played
        result = 31 * result + wins
        result = 31 * result + draws
        result = 31 * result + defeats
        result = 31 * result + goals
        result = 31 * result + conceded
        result = 31 * result + points
        result = 31 * result + (tournamentName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "TournamentStatisticModel(tournamentId=$tournamentId, place=$place, played=$played" +
                ", wins=$wins, draws=$draws, defeats=$defeats, goals=$goals, conceded=" +
                "$conceded, points=$points, tournamentName=$tournamentName)"
    }
}
