/*
 * Single forecast screen: it delivers the forecast and its updates, the placed bet with an ad, a
 * separate ad, and the comment list with newly added comments. Forecast refresh and comment
 * loading each report connection and inner errors separately, and an empty comment list has its
 * own callback. Every method declared here is abstract.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.CommentModel
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.PlacedBetModel

interface ForecastView : BasePlaceBetView {

    fun onForecast(model: ForecastModel)

    fun onPlacedBet(placedBet: PlacedBetModel, ads: AdsModel)

    fun onAd(ads: AdsModel)

    fun onCommentsList(comments: List<CommentModel>)

    fun onCommentAdded(comment: CommentModel)

    fun showProgress()

    fun hideProgress()

    fun onForecastRefreshInternetConnectionError()

    fun onForecastRefreshInnerError()

    fun onCommentsListConnectionError()

    fun onCommentsListInnerError()

    fun onEmptyCommentsList()

    fun onCommentAddError()

    fun onUpdateForecast(forecastModel: ForecastModel)

}
