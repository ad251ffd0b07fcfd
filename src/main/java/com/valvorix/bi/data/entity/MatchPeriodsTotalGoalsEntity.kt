/*
 * Gson model grouping total-goals thresholds by period: base time, first half and second half,
 * each null when absent.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class MatchPeriodsTotalGoalsEntity {

    @SerializedName("base_time")
    val baseTime: MatchTotalGoalsEntity? = null

    @SerializedName("first_half")
    val firstHalf: MatchTotalGoalsEntity? = null

    @SerializedName("second_half")
    val secondHalf: MatchTotalGoalsEntity? = null
}
