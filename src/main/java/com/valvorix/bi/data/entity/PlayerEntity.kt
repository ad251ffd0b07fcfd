/*
 * Gson model of a player profile: names, amplua, avatar, number, tag id and a flag list. Strings
 * and the list are null when absent, while number and tagId fall back to 0, which looks the same
 * as a zero sent by the server.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class PlayerEntity {

    @SerializedName("alt_name")
    val altName: String? = null

    @SerializedName("amplua")
    val amplua: String? = null

    @SerializedName("avatar")
    val avatar: String? = null

    @SerializedName("first_name")
    val firstName: String? = null

    @SerializedName("flag")
    val flag: List<CountryEntity>? = null

    @SerializedName("full_name")
    val fullName: String? = null

    @SerializedName("id")
    val id: String? = null

    @SerializedName("last_name")
    val lastName: String? = null

    @SerializedName("number")
    val number = 0

    @SerializedName("tag_id")
    val tagId = 0
}
