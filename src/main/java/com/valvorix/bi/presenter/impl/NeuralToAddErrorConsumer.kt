/*
 * Handles a failed NeuralToAddRequest by hiding progress and reporting a connection error to the
 * view.
 */
package com.valvorix.bi.presenter.impl

import io.reactivex.functions.Consumer

internal class NeuralToAddErrorConsumer(private val request: NeuralToAddRequest) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        request.presenter.view.hideProgress()
        request.presenter.view.onForecastListConnectionError()
    }
}
