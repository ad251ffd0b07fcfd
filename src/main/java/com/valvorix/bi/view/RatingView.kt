/*
 * Rating screen callbacks: the rating model, an ad, an empty state and a connection error.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.RatingModel

interface RatingView : ProgressView {

    fun onRatingList(rating: RatingModel)

    fun onAd(ad: AdsModel)

    fun onRatingListConnectionError()

    fun onRatingEmpty()

}
