/*
 * Pairs an optional user rating with a list of rankings.
 */
package com.valvorix.bi.model

data class RatingModel(
    val userRating: UserRatingModel?,
    val rankings: List<UserRatingModel>
)
