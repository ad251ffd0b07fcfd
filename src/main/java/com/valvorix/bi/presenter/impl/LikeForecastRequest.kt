/*
 * Wraps the like or unlike call for one forecast as a function. Invoking it starts the request and
 * returns the subscription's Disposable.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.model.ForecastModel
import io.reactivex.disposables.Disposable

class LikeForecastRequest(val presenter: ForecastListPresenterImpl,
                          val model: ForecastModel,
                          val like: Boolean) : Function0<Disposable> {
    override fun invoke(): Disposable =
        presenter.run {
            // doAfterTerminate runs after success or error, so clicks are enabled again either
            // way. The error consumer handles the rollback.
            forecastRepository.likeForecast(model.id, like)
                .doAfterTerminate(LikeForecastTerminateAction(this@LikeForecastRequest))
                .subscribe(LikeForecastNoopAction, LikeForecastErrorConsumer(this@LikeForecastRequest))
        }
}
