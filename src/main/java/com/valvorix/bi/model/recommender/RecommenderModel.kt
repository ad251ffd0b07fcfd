/*
 * Gson wrapper that nests the whole recommender payload under the "send_data" key.
 */
package com.valvorix.bi.model.recommender

import com.google.gson.annotations.SerializedName

data class RecommenderModel(
    @SerializedName("send_data") private val sendDataModel: RecommenderSendDataModel
)
