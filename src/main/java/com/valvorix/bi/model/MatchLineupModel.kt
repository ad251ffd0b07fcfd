/*
 * Holds the home and away player lists of one line-up.
 */
package com.valvorix.bi.model

class MatchLineupModel(
    val homeTeam: List<PlayerLineupModel>,
    val awayTeam: List<PlayerLineupModel>
)
