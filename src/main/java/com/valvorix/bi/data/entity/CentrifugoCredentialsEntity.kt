/*
 * Gson model holding credential fields as nullable strings; timestamp is kept as text, so no
 * numeric parsing happens.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class CentrifugoCredentialsEntity {

    @SerializedName("info")
    val info: String? = null

    @SerializedName("timestamp")
    val timestamp: String? = null

    @SerializedName("token")
    val token: String? = null

    @SerializedName("user")
    val user: String? = null
}
