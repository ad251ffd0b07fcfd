/*
 * Stores the newly loaded bet-of-the-day ad on the presenter and attaches it to each sponsored
 * forecast. It then replaces the view's list with the result.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.ForecastModel
import io.reactivex.functions.Consumer

internal class WithAdSuccessConsumer(private val request: WithAdRequest) : Consumer<Pair<List<ForecastModel>, AdsModel>> {

    override fun accept(t: Pair<List<ForecastModel>, AdsModel>) {
        request.presenter.view.hideProgress()

        val (forecastList, betOfTheDayAdModel) = t
        // The ad is stored before tagging, so later requests that load no ad, such as the
        // MatchToAdd and WithoutAd consumers, can reuse it.
        request.presenter.betOfTheDayAdModel = betOfTheDayAdModel

        forecastList.forEach { model ->
            if (model.sponsored) {
                model.adsModel = request.presenter.betOfTheDayAdModel
            }
        }

        request.presenter.view.onNewForecastList(forecastList)
    }
}
