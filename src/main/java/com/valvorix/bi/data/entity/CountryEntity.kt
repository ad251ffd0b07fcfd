/*
 * Gson model of a country; any field absent from the JSON stays null.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class CountryEntity {

    @SerializedName("id")
    val id: String? = null

    @SerializedName("name")
    val name: String? = null
}
