/*
 * Standings tables paired with a numeric tournament id; the id stays 0 if its key is absent.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class TournamentTableEntity {

    @SerializedName("standings")
    var tableStandingsEntity: TableStandingsEntity? = null
        private set

    @SerializedName("tournament_id")
    val tournamentId: Int? = 0
}
