/*
 * Gson model of bet counters by outcome; the JSON key "return" maps to returnBets because return
 * is a Kotlin keyword.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class BetsCountEntity(
    @field:SerializedName("total") val total: Int = 0,
    @field:SerializedName("win") val win: Int = 0,
    @field:SerializedName("lose") val lose: Int = 0,
    @field:SerializedName("return") val returnBets: Int = 0,
    @field:SerializedName("active") val active: Int = 0
)
