/*
 * One side of a match, holding the team, its score and whether it won on penalties.
 */
package com.valvorix.bi.model.search

data class SearchMatchTeamModel(
    val team: SearchTeamModel,
    val score: Int,
    val penaltyWin: Boolean
)
