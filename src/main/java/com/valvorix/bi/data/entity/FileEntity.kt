/*
 * Gson model exposing only a file id; Gson ignores any other keys in the response.
 */
package com.valvorix.bi.data.entity

import com.google.gson.annotations.SerializedName

class FileEntity {

    @SerializedName("id")
    val id: String? = null
}
