/*
 * Applies a neural forecast load that fetched no ads. It reuses whatever bet-of-the-day and native
 * ads the presenter already holds, then updates the view with the native ad, blogs and forecasts.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.BlogPostModel
import com.valvorix.bi.model.ForecastModel
import io.reactivex.functions.Consumer

internal class NewForecastListNeuralWithoutAdConsumer(
        private val loader: NewForecastListNeuralWithoutAdLoader
) : Consumer<Pair<List<ForecastModel>, List<BlogPostModel>>> {

    override fun accept(data: Pair<List<ForecastModel>, List<BlogPostModel>>) {
        loader.presenter.view.hideProgress()
        val (forecastsList, blogsList) = data
        forecastsList.forEach { forecastModel ->
            if (forecastModel.sponsored) forecastModel.adsModel = loader.presenter.betOfTheDayAdModel
        }
        // The native ad is shown only when isNativeAdModelLoaded holds, and the cast relies on
        // that check.
        if (loader.presenter.isNativeAdModelLoaded) loader.presenter.view.onNativeAd(loader.presenter.nativeAdModel as AdsModel)
        loader.presenter.view.onBlogPostList(loader.presenter.prepareBlogs(blogsList))
        loader.presenter.view.onNewForecastList(forecastsList)
    }
}
