/*
 * Gson model of a team; any field absent from the JSON stays null.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class TeamEntity {

    @SerializedName("id")
    val id: String? = null

    @SerializedName("name")
    val name: String? = null

    @SerializedName("logo")
    val logo: String? = null
}
