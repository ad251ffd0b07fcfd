/*
 * Gson model of one odds entry tied to a match and bookmaker, with its line, link and display
 * order. rate is parsed as a 32-bit Float. disabled defaults to false and the numeric fields to 0
 * when keys are absent.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class OddsEntity {

    @SerializedName("bookmaker_id")
    val bookmakerId: String? = null

    @SerializedName("disabled")
    val disabled = false

    @SerializedName("full_name")
    val fullName: String? = null

    @SerializedName("id")
    val id: String? = null

    @SerializedName("line")
    val line: LineEntity? = null

    @SerializedName("link")
    val link: String? = null

    @SerializedName("match_id")
    val matchId: String? = null

    @SerializedName("name")
    val name: String? = null

    @SerializedName("order")
    val order = 0

    @SerializedName("rate")
    val rate = 0f

    @SerializedName("time")
    val time = 0

    @SerializedName("type")
    val type: String? = null
}
