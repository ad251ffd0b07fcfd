/*
 * Generic Gson envelope with the typed payload under result, plus optional state and include
 * blocks. Each is null when its key is absent.
 */
package com.valvorix.bi.data.net.response

import com.google.gson.annotations.SerializedName

class ApiResponse<T> {
    @SerializedName("result")
    val result: T? = null
    @SerializedName("state")
    val state: StateResponse? = null
    @SerializedName("include")
    val include: IncludeResponse? = null
}
