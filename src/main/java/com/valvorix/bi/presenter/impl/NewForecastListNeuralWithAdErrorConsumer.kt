/*
 * On any load error, hides progress and shows the view's connection error without inspecting the
 * Throwable.
 */
package com.valvorix.bi.presenter.impl

import io.reactivex.functions.Consumer

internal class NewForecastListNeuralWithAdErrorConsumer(
        private val loader: NewForecastListNeuralWithAdLoader
) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        loader.presenter.view.hideProgress()
        loader.presenter.view.onForecastListConnectionError()
    }
}
