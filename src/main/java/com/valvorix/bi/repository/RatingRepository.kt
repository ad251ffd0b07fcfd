/*
 * Fetches rating data of a given type. The user and season default to null.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.model.RatingModel
import com.valvorix.bi.type.UserRatingType
import io.reactivex.Single

interface RatingRepository {
    fun getRatingList(type: UserRatingType, userId: String? = null, season: String? = null): Single<RatingModel>
}
