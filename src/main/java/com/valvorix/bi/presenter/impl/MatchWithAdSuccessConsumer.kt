/*
 * Unpacks the combined match result and stores both ad models on the presenter. It then hands the
 * view the list together with the count of followed forecasts at its head.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.utils.Quadruple
import io.reactivex.functions.Consumer

internal class MatchWithAdSuccessConsumer(private val request: MatchWithAdRequest)
    : Consumer<Quadruple<Int, List<ForecastModel>, AdsModel, AdsModel>> {

    override fun accept(t: Quadruple<Int, List<ForecastModel>, AdsModel, AdsModel>) {
        request.presenter.view.hideProgress()

        val (firstForecastSize, newForecastList, betOfTheDayAdModel, nativeAdModel) = t
        request.presenter.betOfTheDayAdModel = betOfTheDayAdModel
        request.presenter.nativeAdModel = nativeAdModel

        // The cast reads the field stored just above, and the native ad is shown only when the
        // presenter's loaded flag is true.
        if (request.presenter.isNativeAdModelLoaded) {
            request.presenter.view.onNativeAd(request.presenter.nativeAdModel as AdsModel)
        }

        newForecastList.forEach { model ->
            if (model.sponsored) {
                model.adsModel = request.presenter.betOfTheDayAdModel
            }
        }

        // For example, (3, a list of 13) tells the view that the first 3 items are followed
        // forecasts.
        request.presenter.view.onNewMatchForecastList(Pair(firstForecastSize, newForecastList))
    }
}
