/*
 * Gson model of a profile; absent string fields stay null, and roi stays 0.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class ProfileEntity {

    @SerializedName("id")
    val id: String? = null

    @SerializedName("name")
    val name: String? = null

    @SerializedName("avatar")
    val avatar: String? = null

    @SerializedName("roi")
    val roi = 0f
}
