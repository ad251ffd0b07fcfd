/*
 * Handles a failed MatchToAddRequest by hiding the progress indicator and reporting a connection
 * error to the view.
 */
package com.valvorix.bi.presenter.impl

import io.reactivex.functions.Consumer

internal class MatchToAddErrorConsumer(private val request: MatchToAddRequest) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        request.presenter.view.hideProgress()
        request.presenter.view.onForecastListConnectionError()
    }
}
