/*
 * Loads a match's forecast screen in one step from four sources: followed users' forecasts for the
 * match, the full getForecastListNeural list, and ads for two separate placements. The four are
 * zipped through MatchWithAdCombineFunction into a Quadruple, which MatchWithAdSuccessConsumer
 * unpacks. Any failure goes to MatchWithAdErrorConsumer. The caller owns the returned Disposable.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.ads.AdsPlacement
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

internal class MatchWithAdRequest(val presenter: ForecastListPresenterImpl,
                                  private val matchID: String,
                                  private val userIDs: List<String>,
                                  private val testID: String,
                                  private val offset: Int?) : () -> Disposable {

    override fun invoke(): Disposable {
        presenter.view.showProgress()

        // The single match ID is wrapped in a list because getForecastList takes several match
        // IDs.
        val followingForecastListObservable = presenter.forecastRepository.getForecastList(listOf(matchID), userIDs)
                .toObservable()

        val allForecastListObservable = presenter.forecastRepository.getForecastListNeural(testID, matchID, offset)
                .toObservable()

        val betOfTheDayAdModelObservable = presenter.adsRepository.loadAd(
                presenter.betOfTheDayAdHelper.getAdLoaderPublishSubject(presenter.betOfTheDayAdHelper.publishSubject,
                        AdsPlacement.FORECAST_OF_THE_DAY),
                presenter.betOfTheDayAdHelper.createAdRequest(),
                presenter.betOfTheDayAdHelper.publishSubject
        )

        // Follows the same pattern as the ad above, using the native helper and the comments
        // forecast list native placement.
        val nativeAdModelObservable = presenter.adsRepository.loadAd(
                presenter.nativeAdHelper.getAdLoaderPublishSubject(presenter.nativeAdHelper.publishSubject,
                        AdsPlacement.COMMENTS_FORECAST_LIST_NATIVE),
                presenter.nativeAdHelper.createAdRequest(),
                presenter.nativeAdHelper.publishSubject
        )

        // Zip waits for one item from every source and fails if any source fails, so a failed ad
        // load also ends in the connection-error path.
        return Observable.zip(followingForecastListObservable,
                allForecastListObservable,
                betOfTheDayAdModelObservable,
                nativeAdModelObservable,
                MatchWithAdCombineFunction)
                .subscribe(
                        MatchWithAdSuccessConsumer(this),
                        MatchWithAdErrorConsumer(this)
                )
    }
}
