/*
 * Standings split into four tables: overall, home, away and last five matches, each a list of
 * per-team rows.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName
import java.util.Collections

class TableStandingsEntity {

    /**
     * Each table defaults to an empty list, so callers can iterate it when the key is absent.
     */
    @SerializedName("total")
    val totalTable: List<TableTeamStatisticEntity> = Collections.emptyList()

    @SerializedName("home")
    val homeTable: List<TableTeamStatisticEntity> = Collections.emptyList()

    @SerializedName("away")
    val awayTable: List<TableTeamStatisticEntity> = Collections.emptyList()

    @SerializedName("last_5_matches")
    val lastMatchesTable: List<TableTeamStatisticEntity> = Collections.emptyList()
}
