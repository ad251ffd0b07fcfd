/*
 * Gson model of one player's lineup entry: card, goal and substitution flags keyed by
 * player_team_id. @field: puts each name on the backing field, where Gson reads it, and the
 * booleans default to false.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class PlayerLineupEntity(
    @field:SerializedName("player_team_id") val playerTeamId: String? = null,
    @field:SerializedName("yellow_card") val yellowCard: Boolean = false,
    @field:SerializedName("red_card") val redCard: Boolean = false,
    @field:SerializedName("goals") val goals: Int = 0,
    @field:SerializedName("subs_off") val subsOff: Boolean = false,
    @field:SerializedName("subs_on") val subsOn: Boolean = false,
    @field:SerializedName("on_bench") val onBench: Boolean = false
)
