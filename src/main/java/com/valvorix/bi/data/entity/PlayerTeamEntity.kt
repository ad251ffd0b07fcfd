/*
 * Gson-bound record linking a player to a team, with the player's amplua and shirt number; the
 * setters are private, so only deserialization fills these fields.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class PlayerTeamEntity {

    @SerializedName("amplua")
    var amplua: String? = null
        private set

    @SerializedName("id")
    var id: String? = null
        private set

    @SerializedName("number")
    var number = 0
        private set

    @SerializedName("player_id")
    var playerId: String? = null
        private set

    @SerializedName("team_id")
    var teamId: String? = null
        private set
}
