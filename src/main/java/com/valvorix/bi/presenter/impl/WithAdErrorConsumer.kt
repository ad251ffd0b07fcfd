/*
 * Handles a failure from either zipped WithAdRequest source by hiding progress and reporting a
 * connection error.
 */
package com.valvorix.bi.presenter.impl

import io.reactivex.functions.Consumer

internal class WithAdErrorConsumer(private val request: WithAdRequest) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        request.presenter.view.hideProgress()
        request.presenter.view.onForecastListConnectionError()
    }
}
