package com.valvorix.bi.model

import com.google.gson.annotations.SerializedName

/**
 * Remote-config list of the users a new account is subscribed to, by locale.
 */
data class InitSubscribesLocalesModel(
    @SerializedName("group")
    val group: Int = 0,

    @SerializedName("ru")
    val idsRu: List<String> = listOf(),

    @SerializedName("en")
    val idsEn: List<String> = listOf()
)
