/*
 * Gson model of goal thresholds keyed by the literal JSON strings "0.5" through "4.5"; Gson
 * matches by key, so declaration order does not matter, and a missing threshold stays null.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class MatchTotalGoalsEntity {

    @SerializedName("4.5")
    val overFourAndAHalf: TotalGoalsEntity? = null

    @SerializedName("0.5")
    val overHalf: TotalGoalsEntity? = null

    @SerializedName("1.5")
    val overOneAndAHalf: TotalGoalsEntity? = null

    @SerializedName("3.5")
    val overThreeAndAHalf: TotalGoalsEntity? = null

    @SerializedName("2.5")
    val overTwoAndAHalf: TotalGoalsEntity? = null
}
