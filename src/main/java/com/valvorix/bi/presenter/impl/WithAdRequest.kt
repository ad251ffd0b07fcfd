/*
 * Loads a fresh forecast list, filtered by match IDs, user IDs, description flag, offset and after
 * cursor, together with the bet-of-the-day ad. Both sources are zipped through
 * ForecastWithAdZipFunction into a Pair for WithAdSuccessConsumer, and an error from either goes
 * to WithAdErrorConsumer. Invoking it shows progress and returns the Disposable.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.ads.AdsPlacement
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

internal class WithAdRequest(val presenter: ForecastListPresenterImpl,
                             private val matchIDs: List<String>,
                             private val userIDs: List<String>,
                             private val hasDescription: Boolean?,
                             private val offset: Int?,
                             private val after: String?) : () -> Disposable {

    override fun invoke(): Disposable {
        presenter.view.showProgress()

        val forecastListObservable = presenter.forecastRepository.getForecastList(matchIDs, userIDs, hasDescription, offset, after)
                .toObservable()

        val betOfTheDayAdModelObservable = presenter.adsRepository.loadAd(
                presenter.betOfTheDayAdHelper.getAdLoaderPublishSubject(presenter.betOfTheDayAdHelper.publishSubject,
                        AdsPlacement.FORECAST_OF_THE_DAY),
                presenter.betOfTheDayAdHelper.createAdRequest(),
                presenter.betOfTheDayAdHelper.publishSubject
        )

        // Zip emits only after both the list and the ad arrive, so the view never receives this
        // list without the ad.
        return Observable.zip(forecastListObservable, betOfTheDayAdModelObservable, ForecastWithAdZipFunction)
                .subscribe(
                        WithAdSuccessConsumer(this),
                        WithAdErrorConsumer(this)
                )
    }
}
