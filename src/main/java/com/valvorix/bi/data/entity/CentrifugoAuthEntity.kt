/*
 * Gson model pairing optional credentials with a blocked flag, which stays false when the JSON
 * omits it.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class CentrifugoAuthEntity {

    @SerializedName("credentials")
    val credentials: CentrifugoCredentialsEntity? = null

    @SerializedName("is_blocked")
    val isBlocked: Boolean = false
}
