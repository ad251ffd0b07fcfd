/*
 * Declares a rating-list fetch by rating type, with optional tournament and team ids.
 */
package com.valvorix.bi.presenter

import com.valvorix.bi.type.UserRatingType

interface RatingPresenter {

    fun getRatingList(type: UserRatingType, tournamentId: String? = null, teamId: String? = null)
}
