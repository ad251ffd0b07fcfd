/*
 * One of a user's top lines, pairing the line with its count and its roi as a float.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class UserTopLinesEntity(
    @SerializedName("line")
    val line: LineEntity? = null,

    @SerializedName("count")
    val count: Int = 0,

    @SerializedName("roi")
    val roi: Float = 0f
)
