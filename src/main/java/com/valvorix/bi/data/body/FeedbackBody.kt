/*
 * Wraps a subject and a message in a "data" object for a Gson-serialized feedback request; either
 * value may be null.
 */
package com.valvorix.bi.data.body

import com.google.gson.annotations.SerializedName

class FeedbackBody(
    subject: String?,
    message: String?
) {

    @SerializedName("data")
    private val data: Data = Data(subject, message)

    class Data(
        @SerializedName("subject") private val subject: String? = null,
        @SerializedName("message") private val message: String? = null
    )
}
