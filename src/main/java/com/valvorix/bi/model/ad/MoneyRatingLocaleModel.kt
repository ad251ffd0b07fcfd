/*
 * Wraps a MoneyRatingModel under the "ru" JSON key, with no other locale mapped.
 */
package com.valvorix.bi.model.ad

import com.google.gson.annotations.SerializedName
import com.valvorix.bi.model.MoneyRatingModel

data class MoneyRatingLocaleModel(
    @SerializedName("ru")
    val ruRating: MoneyRatingModel? = null
)
