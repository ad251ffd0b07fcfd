/*
 * Bookmaker list mapped from the "bookies" key, empty by default; needToRefresh stays private.
 */
package com.valvorix.bi.model.bookies

import com.google.gson.annotations.SerializedName

data class BookmakersListModel(
    @SerializedName("bookies") val list: List<BookmakerModel> = emptyList(),
    private var needToRefresh: Boolean = false
)
