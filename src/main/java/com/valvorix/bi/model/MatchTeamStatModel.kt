/*
 * Holds one team's counters for a single match; every count defaults to zero and the team id to
 * null, so a record built from partial data still has a value for each field.
 */
package com.valvorix.bi.model

data class MatchTeamStatModel(
        val teamId: String? = null,
        val score: Int = 0,
        val goals: Int = 0,
        val possession: Int = 0,
        val shotsTotal: Int = 0,
        val corners: Int = 0,
        val fouls:Int = 0,
        val yellowCards: Int = 0,
        val redCards: Int = 0,
        val offsides: Int = 0,
        val penalties: Int = 0,
        val substitutions: Int = 0,
        val shotsOnTarget: Int = 0,
        val shotsBlocked: Int = 0,
        val shotsOffTarget: Int = 0,
        val shotsWoodwork: Int = 0,
        val throwIns: Int = 0,
        val attacks: Int = 0,
        val dangerousAttacks: Int = 0,
        val freeKicks: Int = 0,
        val goalKicks: Int = 0,
)
