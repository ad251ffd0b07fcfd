/*
 * Fetches a forecast list with the same filters as WithAdRequest but loads no ad. Invoking it
 * shows progress, subscribes WithoutAdSuccessConsumer and WithoutAdErrorConsumer, and returns the
 * Disposable.
 */
package com.valvorix.bi.presenter.impl

import io.reactivex.disposables.Disposable

internal class WithoutAdRequest(val presenter: ForecastListPresenterImpl,
                                private val matchIDs: List<String>,
                                private val userIDs: List<String>,
                                private val hasDescription: Boolean?,
                                private val offset: Int?,
                                private val after: String?,
                                val toAdd: Boolean) : () -> Disposable {

    override fun invoke(): Disposable {
        presenter.view.showProgress()
        return presenter.forecastRepository.getForecastList(matchIDs, userIDs, hasDescription, offset, after)
                .subscribe(
                        WithoutAdSuccessConsumer(this),
                        WithoutAdErrorConsumer(this)
                )
    }
}
