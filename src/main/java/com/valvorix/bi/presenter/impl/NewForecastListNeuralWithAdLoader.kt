/*
 * Loads the neural forecast list, both ads and the blog posts in parallel when invoked. The
 * results are zipped into one emission for NewForecastListNeuralWithAdConsumer. Progress is shown
 * first, and whichever consumer runs hides it. The returned Disposable lets the caller stop the
 * whole request.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.ads.AdsPlacement
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlin.jvm.functions.Function0

internal class NewForecastListNeuralWithAdLoader(
        val presenter: ForecastListPresenterImpl,
        private val testId: String,
        private val matchId: String?,
        private val offset: Int?
) : Function0<Disposable> {

    override fun invoke(): Disposable {
        presenter.view.showProgress()

        // zip waits for one item from each of the four sources. If any source fails, including an
        // ad, everything goes to the error consumer and no forecasts are shown.
        return Observable
                .zip(
                        presenter.forecastRepository.getForecastListNeural(testId, matchId, offset).toObservable(),
                        presenter.adsRepository.loadAd(
                                adLoader = presenter.betOfTheDayAdHelper.getAdLoaderPublishSubject(
                                        source = presenter.betOfTheDayAdHelper.publishSubject, placement = AdsPlacement.FORECAST_OF_THE_DAY
                                ),
                                adRequest = presenter.betOfTheDayAdHelper.createAdRequest(),
                                publishSubject = presenter.betOfTheDayAdHelper.publishSubject
                        ),
                        presenter.blogRepository.getPostList(10).toObservable(),
                        presenter.adsRepository.loadAd(
                                adLoader = presenter.nativeAdHelper.getAdLoaderPublishSubject(
                                        source = presenter.nativeAdHelper.publishSubject, placement = AdsPlacement.COMMENTS_FORECAST_LIST_NATIVE
                                ),
                                adRequest = presenter.nativeAdHelper.createAdRequest(),
                                publishSubject = presenter.nativeAdHelper.publishSubject
                        ),
                        NewForecastListNeuralWithAdCombiner
                )
                .subscribe(
                        NewForecastListNeuralWithAdConsumer(this),
                        NewForecastListNeuralWithAdErrorConsumer(this)
                )
    }
}
