/*
 * Gson model of a single match event. The @field: target puts each JSON name on the backing field,
 * where Gson reads annotations. minute is a string while timestamp is a Long.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class MatchEventEntity(
    @field:SerializedName("id") val id: String? = null,
    @field:SerializedName("minute") val minute: String? = null,
    @field:SerializedName("type") val type: String? = null,
    @field:SerializedName("subtype") val subtype: String? = null,
    @field:SerializedName("timestamp") val timestamp: Long = 0,
    @field:SerializedName("description") val description: String? = null,
    @field:SerializedName("team_id") val teamId: String? = null,
    @field:SerializedName("player_id") val playerId: String? = null,
    @field:SerializedName("player_ids") val playerIds: List<String> = listOf()
)
