/*
 * Carries a sum as text, mapped by Gson from the key sum.
 */
package com.valvorix.bi.model

import com.google.gson.annotations.SerializedName

data class MoneyRatingModel(
        @SerializedName("sum")
        var sum: String? = null
)
