/*
 * Fetches more forecasts from getForecastListNeural and loads no ads; unlike MatchToAddRequest,
 * matchID may be null here. Invoking it shows progress, subscribes the NeuralToAdd consumers and
 * returns the Disposable for the caller to dispose.
 */
package com.valvorix.bi.presenter.impl

import io.reactivex.disposables.Disposable

internal class NeuralToAddRequest(val presenter: ForecastListPresenterImpl,
                                  private val testID: String,
                                  private val matchID: String?,
                                  private val offset: Int?) : () -> Disposable {

    override fun invoke(): Disposable {
        presenter.view.showProgress()

        return presenter.forecastRepository.getForecastListNeural(testID, matchID, offset)
                .subscribe(
                        NeuralToAddSuccessConsumer(this),
                        NeuralToAddErrorConsumer(this)
                )
    }
}
