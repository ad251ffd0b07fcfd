/*
 * Links a player with a shirt number; id, altName, firstName, amplua and team are not stored.
 */
package com.valvorix.bi.model

class PlayerTeamModel(
    id: String?, altName: String?, firstName: String?,
    val number: Int,
    amplua: String?, val player: PlayerModel?, team: TeamModel?
)
