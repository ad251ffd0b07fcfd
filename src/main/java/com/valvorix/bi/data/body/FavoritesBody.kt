/*
 * Builds a Gson request body for a favorites call. The constructor arguments become a single Data
 * entry in the "data" list, and "include" always names team, user, tournament and match.
 */
package com.valvorix.bi.data.body

import com.google.gson.annotations.SerializedName

class FavoritesBody(
    id: String? = null,
    teamId: String? = null,
    tournamentId: String? = null,
    userId: String? = null,
    matchId: String? = null
) {

    @SerializedName("data")
    private var data: List<Data> = arrayListOf(Data(id, teamId, tournamentId, userId, matchId))

    @SerializedName("include")
    private val include: ArrayList<String> = arrayListOf("team","user","tournament","match")

    data class Data(
        @SerializedName("id") private val id: String? = null,
        @SerializedName("team_id") private val teamId: String? = null,
        @SerializedName("tournament_id") private val tournamentId: String? = null,
        @SerializedName("user_id") private val userId: String? = null,
        @SerializedName("match_id") private val matchId: String? = null
    )
}
