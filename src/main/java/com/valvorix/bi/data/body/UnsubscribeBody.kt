/*
 * Gson body with a settable token and a fixed "GCM" platform value.
 */
package com.valvorix.bi.data.body

import com.google.gson.annotations.SerializedName

class UnsubscribeBody {

    @SerializedName("token") private var token: String? = null
    @SerializedName("platform") private val platform: String? = "GCM"


    fun setToken(token: String?) {
        this.token = token
    }
}
