/*
 * Gson model of the line attached to an odds entry, holding only its name and type as nullable
 * strings.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class LineEntity {

    @SerializedName("name")
    val name: String? = null

    @SerializedName("type")
    val type: String? = null
}
