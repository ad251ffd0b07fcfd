/*
 * Gson fills each list from its JSON key, and several plural-named fields read singular keys such
 * as team and user. A missing key leaves the list null rather than empty, so callers must
 * null-check before iterating.
 */
package com.valvorix.bi.data.net.response

import com.google.gson.annotations.SerializedName
import com.valvorix.bi.data.entity.MatchEntity
import com.valvorix.bi.data.entity.OddsEntity
import com.valvorix.bi.data.entity.PlayerEntity
import com.valvorix.bi.data.entity.PlayerTeamEntity
import com.valvorix.bi.data.entity.ProfileEntity
import com.valvorix.bi.data.entity.TeamEntity
import com.valvorix.bi.data.entity.TournamentEntity

class IncludeResponse {
    @SerializedName("team")
    val teams: List<TeamEntity>? = null
    @SerializedName("match")
    val matches: List<MatchEntity>? = null
    @SerializedName("odds")
    val odds: List<OddsEntity>? = null
    @SerializedName("tournament")
    val tournament: List<TournamentEntity>? = null
    @SerializedName("player")
    val player: List<PlayerEntity>? = null
    @SerializedName("player_team")
    val playerTeam: List<PlayerTeamEntity>? = null
    @SerializedName("user")
    val users: List<ProfileEntity>? = null
}
