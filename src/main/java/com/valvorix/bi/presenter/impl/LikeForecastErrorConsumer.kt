/*
 * When a like or unlike request fails, puts the forecast model back to its state before the click
 * and pushes it to the view again.
 */
package com.valvorix.bi.presenter.impl

import io.reactivex.functions.Consumer

class LikeForecastErrorConsumer(private val parent: LikeForecastRequest) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        parent.run {
            // Roll back the like state when the request fails
            model.wasLiked = !like
            if (like) {
                // A failed like takes one from the count, so 5 becomes 4. A failed unlike adds one
                // back.
                model.likesCount = model.likesCount - 1
            } else {
                model.likesCount = model.likesCount + 1
            }
            presenter.run {
                view.onUpdateForecast(model)
            }
        }
    }
}
