/*
 * Contract for the forecast feed, combining bet errors, progress and inner errors. Besides the
 * abstract bet errors inherited from BasePlaceBetView, only onPlacedBet must be implemented. Every
 * other callback here has an empty default, covering list replacement and appending,
 * match-specific lists, single-forecast updates, native ads, blog post groups, bet outcomes and
 * likes.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.BlogPostGroupModel
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.PlacedBetModel

import kotlin.Pair

interface ForecastListView : BasePlaceBetView, ProgressView, ErrorView {

    fun onPlacedBet(placedBet: PlacedBetModel, ads: AdsModel)

    fun onForecastListConnectionError() {
    }

    fun onNewForecastList(forecasts: List<ForecastModel>) {
    }

    fun onAddForecastList(forecasts: List<ForecastModel>) {
    }

    fun onMatchForecastListToAdd(forecasts: List<ForecastModel>) {
    }

    /**
     * The Int is not interpreted here; it travels paired with the list.
     */
    fun onNewMatchForecastList(forecasts: Pair<Int, List<ForecastModel>>) {
    }

    fun onUpdateForecast(updatedForecast: ForecastModel) {
    }

    fun onNativeAd(ad: AdsModel) {
    }

    fun onBlogPostList(posts: BlogPostGroupModel) {

    }

    /**
     * Takes the same parameters as onPlacedBet but, unlike it, defaults to a no-op.
     */
    fun onPlaceBetSuccess(placedBet: PlacedBetModel, ads: AdsModel) {
    }

    fun onPlaceBetError() {
    }

    fun onLikeForecast() {
    }

    fun onLikeForecastError(forecast: ForecastModel) {
    }

}
