/*
 * Loads the subscriptions forecast list and both ads in parallel when invoked, zipping them for
 * SubscriptionsForecastListWithAdConsumer. hasDescription and after are passed unchanged to
 * getSubscriptionsForecastList. Progress is shown before subscribing, and whichever consumer runs
 * hides it.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.ads.AdsPlacement
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlin.jvm.functions.Function0

internal class SubscriptionsForecastListWithAdLoader(
        val presenter: ForecastListPresenterImpl,
        private val hasDescription: Boolean,
        private val after: String
) : Function0<Disposable> {

    override fun invoke(): Disposable {
        presenter.view.showProgress()

        // zip needs one item from all three sources. Any failure, including a failed ad, sends the
        // load to the error consumer and no forecasts are shown.
        return Observable
                .zip(
                        presenter.forecastRepository.getSubscriptionsForecastList(hasDescription, after).toObservable(),
                        presenter.adsRepository.loadAd(
                                adLoader = presenter.betOfTheDayAdHelper.getAdLoaderPublishSubject(
                                        source = presenter.betOfTheDayAdHelper.publishSubject, placement = AdsPlacement.FORECAST_OF_THE_DAY
                                ),
                                adRequest = presenter.betOfTheDayAdHelper.createAdRequest(),
                                publishSubject = presenter.betOfTheDayAdHelper.publishSubject
                        ),
                        presenter.adsRepository.loadAd(
                                adLoader = presenter.nativeAdHelper.getAdLoaderPublishSubject(
                                        source = presenter.nativeAdHelper.publishSubject, placement = AdsPlacement.COMMENTS_FORECAST_LIST_NATIVE
                                ),
                                adRequest = presenter.nativeAdHelper.createAdRequest(),
                                publishSubject = presenter.nativeAdHelper.publishSubject
                        ),
                        SubscriptionsForecastListWithAdCombiner
                )
                .subscribe(
                        SubscriptionsForecastListWithAdConsumer(this),
                        SubscriptionsForecastListWithAdErrorConsumer(this)
                )
    }
}
