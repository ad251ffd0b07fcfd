/*
 * Holds the fields sent to place a bet; only rate can be changed.
 */
package com.valvorix.bi.data.body

data class BetPlaceRequestBody(
    val oddsId: String,
    val amount: Int,
    var rate: Float,
    val comment: String,
    val parentId: String?,
    val isClosed: Boolean
)
