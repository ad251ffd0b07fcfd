/*
 * One popular odds entry read by Gson, holding its name, odds id, a percent and a bets state; each
 * stays 0 or null when the JSON lacks its key.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class PopularOddsEntity {

    @SerializedName("percent")
    var percent = 0
        private set

    @SerializedName("name")
    var name: String? = null
        private set

    @SerializedName("bets_state")
    var betsState = 0
        private set

    @SerializedName("odds_id")
    var oddsId: String? = null
        private set
}
