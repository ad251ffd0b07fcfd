/*
 * Applies a subscriptions forecast load that includes ads. It stores both ads on the presenter,
 * shows the native ad when loaded, links sponsored forecasts to the bet-of-the-day ad and shows
 * the list.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.ForecastModel
import io.reactivex.functions.Consumer

internal class SubscriptionsForecastListWithAdConsumer(
        private val loader: SubscriptionsForecastListWithAdLoader
) : Consumer<Triple<List<ForecastModel>, AdsModel, AdsModel>> {

    override fun accept(data: Triple<List<ForecastModel>, AdsModel, AdsModel>) {
        loader.presenter.view.hideProgress()
        val (forecastsList, betOfTheDayAd, nativeAd) = data
        loader.presenter.betOfTheDayAdModel = betOfTheDayAd
        loader.presenter.nativeAdModel = nativeAd
        // Unlike the neural consumer, this one sends the native ad before linking sponsored items
        // and shows no blog list.
        if (loader.presenter.isNativeAdModelLoaded) loader.presenter.view.onNativeAd(loader.presenter.nativeAdModel as AdsModel)
        forecastsList.forEach { forecastModel ->
            if (forecastModel.sponsored) forecastModel.adsModel = loader.presenter.betOfTheDayAdModel
        }
        loader.presenter.view.onNewForecastList(forecastsList)
    }
}
