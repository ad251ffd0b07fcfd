/*
 * One player's lineup entry: cards, goals, substitution and bench flags, and the linked
 * player-team record; id is not stored.
 */
package com.valvorix.bi.model

class PlayerLineupModel(
    id: String?,
    val yellowCard: Boolean,
    val redCard: Boolean,
    val goals: Int,
    val subsOff: Boolean,
    val subsOn: Boolean,
    val onBench: Boolean,
    val playerTeamModel: PlayerTeamModel?
)
