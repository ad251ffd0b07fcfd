/*
 * Holds one team's standings row; goalsScored and goalsMissed are constructor parameters only, not
 * stored properties.
 */
package com.valvorix.bi.model

class TableTeamModel(
    val teamId: String? = null,
    val place: Int = 0,
    val played: Int = 0,
    val wins: Int = 0,
    val draws: Int = 0,
    val defeats: Int = 0,
    goalsScored: Int = 0,
    goalsMissed: Int = 0,
    val points: Int = 0,
    val teamName: String? = null
)
