/*
 * When the subscriptions forecast list fails to load, hides progress and reports a connection
 * error to the view, whatever the cause of the failure.
 */
package com.valvorix.bi.presenter.impl

import io.reactivex.functions.Consumer

class SubscriptionsForecastListError(private val parent: SubscriptionsForecastListRequest) :
    Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        parent.run {
            presenter.run {
                view.hideProgress()
                view.onForecastListConnectionError()
            }
        }
    }
}
