/*
 * A single user interaction that Gson writes with snake_case keys; the content type defaults to
 * "post" and the action to "view".
 */
package com.valvorix.bi.model.recommender

import com.google.gson.annotations.SerializedName

data class RecommenderInteractionModel(
    @SerializedName("content_id") private val contentId: String,
    @SerializedName("content_type") private val contentType: String = "post",
    @SerializedName("action") private val action: String = "view"
)
