/*
 * Wraps the subscriptions forecast list load as a function. Invoking it shows progress, loads with
 * the given hasDescription and after values, and returns the subscription's Disposable. The
 * success and error consumers each hide progress again.
 */
package com.valvorix.bi.presenter.impl

import io.reactivex.disposables.Disposable

class SubscriptionsForecastListRequest(val presenter: ForecastListPresenterImpl,
                                       val hasDescription: Boolean,
                                       val after: String?,
                                       val toAdd: Boolean) : Function0<Disposable> {
    override fun invoke(): Disposable =
        presenter.run {
            // Progress is shown before subscribing, so that either callback can hide it.
            view.showProgress()
            forecastRepository.getSubscriptionsForecastList(hasDescription, after)
                .subscribe(SubscriptionsForecastListSuccess(this@SubscriptionsForecastListRequest),
                        SubscriptionsForecastListError(this@SubscriptionsForecastListRequest))
        }
}
