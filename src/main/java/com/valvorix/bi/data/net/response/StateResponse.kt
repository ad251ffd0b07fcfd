/*
 * State block of a response. tillNextMatch keeps its 0 start value when the key is absent, because
 * Gson builds the object through its initializers.
 */
package com.valvorix.bi.data.net.response

import com.google.gson.annotations.SerializedName

class StateResponse {
    @SerializedName("till_next_match")
    val tillNextMatch: Long? = 0L
    @SerializedName("name")
    private val name: String? = null
    @SerializedName("avatar")
    private val avatar: String? = null
}
