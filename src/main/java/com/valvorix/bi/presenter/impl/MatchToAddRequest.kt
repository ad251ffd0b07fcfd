/*
 * Wraps one call that fetches more forecasts for a match through getForecastListNeural and loads
 * no ads. Invoking it shows progress, subscribes the MatchToAdd success and error consumers, and
 * returns the subscription's Disposable for the caller to dispose.
 */
package com.valvorix.bi.presenter.impl

import io.reactivex.disposables.Disposable

internal class MatchToAddRequest(val presenter: ForecastListPresenterImpl,
                                 private val testID: String,
                                 private val matchID: String,
                                 private val offset: Int?) : () -> Disposable {

    override fun invoke(): Disposable {
        presenter.view.showProgress()
        return presenter.forecastRepository.getForecastListNeural(testID, matchID, offset)
                .subscribe(
                        MatchToAddSuccessConsumer(this),
                        MatchToAddErrorConsumer(this)
                )
    }
}
