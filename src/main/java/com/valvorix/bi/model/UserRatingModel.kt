/*
 * Pairs a user profile with rating figures, where rank may be null.
 */
package com.valvorix.bi.model

data class UserRatingModel(val user: ProfileModel,
			   val rank: Int?,
			   val roi: Float,
			   val winRate: Float,
			   val betsCount: Int) {
    val userId: String
        get() = user.id
}
