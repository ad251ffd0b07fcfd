/*
 * Gson model of both teams' lineups; all-default parameters give a no-arg constructor, so missing
 * lists stay empty.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class MatchLineupEntity(
    @field:SerializedName("home_team") val homeTeam: List<PlayerLineupEntity> = listOf(),
    @field:SerializedName("away_team") val awayTeam: List<PlayerLineupEntity> = listOf()
)
