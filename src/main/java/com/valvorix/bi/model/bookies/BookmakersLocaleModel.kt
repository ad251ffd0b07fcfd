/*
 * Per-locale bookmaker lists under "ru" and "en"; the "rating_enabled" flag defaults to false and
 * is private, so outside code cannot read it.
 */
package com.valvorix.bi.model.bookies

import com.google.gson.annotations.SerializedName

data class BookmakersLocaleModel(
    @SerializedName("rating_enabled") private val isRatingEnabled: Boolean = false,
    @SerializedName("ru") val bookmakersListModelRu: BookmakersListModel? = null,
    @SerializedName("en") val bookmakersListModelEn: BookmakersListModel? = null
)
