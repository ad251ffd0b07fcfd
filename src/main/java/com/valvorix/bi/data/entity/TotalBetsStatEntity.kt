/*
 * Bet summary with average rate, average amount, largest win and largest loss; every parameter has
 * a default, which gives Gson a no-arg constructor.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class TotalBetsStatEntity(
    @SerializedName("avg_rate")
    val avgRate: Float = 0f,

    @SerializedName("avg_amount")
    val avgAmount: Float = 0f,

    @SerializedName("max_win")
    val maxWin: Float = 0f,

    @SerializedName("max_lose")
    val maxLose: Float = 0f
)
