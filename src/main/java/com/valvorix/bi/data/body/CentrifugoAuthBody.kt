/*
 * Gson body that carries a sid and a domain for Centrifugo authentication.
 */
package com.valvorix.bi.data.body

import com.google.gson.annotations.SerializedName

data class CentrifugoAuthBody(
    @SerializedName("sid") private val sid: String,
    @SerializedName("domain") private val domain: String
)
