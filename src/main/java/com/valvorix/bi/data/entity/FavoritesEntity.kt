/*
 * Gson model of a favorites record carrying its own id plus user, match, team and tournament ids,
 * all nullable strings left null when absent.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class FavoritesEntity {

    @SerializedName("id")
    val id: String? = null

    @SerializedName("match_id")
    val matchId: String? = null

    @SerializedName("team_id")
    val teamId: String? = null

    @SerializedName("tournament_id")
    val tournamentId: String? = null

    @SerializedName("user_id")
    val userId: String? = null

}
