/*
 * Applies a neural forecast load that includes ads. It stores both ads on the presenter, links
 * sponsored forecasts to the bet-of-the-day ad, then sends the native ad, blog posts and forecasts
 * to the view in that order.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.BlogPostModel
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.utils.Quadruple
import io.reactivex.functions.Consumer

internal class NewForecastListNeuralWithAdConsumer(
        private val loader: NewForecastListNeuralWithAdLoader
) : Consumer<Quadruple<List<ForecastModel>, AdsModel, List<BlogPostModel>, AdsModel>> {

    override fun accept(data: Quadruple<List<ForecastModel>, AdsModel, List<BlogPostModel>, AdsModel>) {
        loader.presenter.view.hideProgress()
        val (forecastsList, betOfTheDayAd, blogsList, nativeAd) = data
        // Storing the ads on the presenter lets the consumers that load no ads reuse them for
        // sponsored items.
        loader.presenter.betOfTheDayAdModel = betOfTheDayAd
        loader.presenter.nativeAdModel = nativeAd
        // This runs after the assignment above, so sponsored items get the ad from this same load.
        forecastsList.forEach { forecastModel ->
            if (forecastModel.sponsored) forecastModel.adsModel = loader.presenter.betOfTheDayAdModel
        }
        // The cast relies on isNativeAdModelLoaded having just passed.
        if (loader.presenter.isNativeAdModelLoaded) loader.presenter.view.onNativeAd(loader.presenter.nativeAdModel as AdsModel)
        loader.presenter.view.onBlogPostList(loader.presenter.prepareBlogs(blogsList))
        loader.presenter.view.onNewForecastList(forecastsList)
    }
}
