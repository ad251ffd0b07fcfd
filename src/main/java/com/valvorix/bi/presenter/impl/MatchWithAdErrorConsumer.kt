/*
 * Handles a failure of any zipped MatchWithAdRequest source by hiding progress and reporting a
 * connection error to the view.
 */
package com.valvorix.bi.presenter.impl

import io.reactivex.functions.Consumer

internal class MatchWithAdErrorConsumer(private val request: MatchWithAdRequest) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        request.presenter.view.hideProgress()
        request.presenter.view.onForecastListConnectionError()
    }
}
