/*
 * On any load error, hides progress and shows the view's connection error, ignoring the
 * Throwable's details.
 */
package com.valvorix.bi.presenter.impl

import io.reactivex.functions.Consumer

internal class SubscriptionsForecastListWithAdErrorConsumer(
        private val loader: SubscriptionsForecastListWithAdLoader
) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        loader.presenter.view.hideProgress()
        loader.presenter.view.onForecastListConnectionError()
    }
}
