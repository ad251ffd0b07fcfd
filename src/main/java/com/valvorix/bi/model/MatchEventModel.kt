/*
 * Holds one match event: its minute, type and subtype, the team id, and the single and listed
 * players it names.
 */
package com.valvorix.bi.model

class MatchEventModel(
    val id: String?,
    val minute: String?,
    val type: String?,
    val subtype: String?,
    val timestamp: Long,
    val description: String?,
    val teamId: String?,
    val playerId: String?,
    val playerIds: List<String>,
    val player: PlayerModel?,
    val players: List<PlayerModel>
)
