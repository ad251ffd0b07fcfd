/*
 * Pairs a goals-over count with the number of matches it comes from; both stay 0 when their keys
 * are missing.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class TotalGoalsEntity {

    @SerializedName("goals_over")
    var goalsOver = 0
        private set

    @SerializedName("matches")
    var matches = 0
        private set
}
