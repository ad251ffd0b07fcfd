package com.valvorix.bi.presenter.impl

import io.reactivex.functions.Action

/**
 * Enables like clicks on the forecast again once its like request has ended, whether it succeeded
 * or failed.
 */
class LikeForecastTerminateAction(private val parent: LikeForecastRequest) : Action {
    override fun run() {
        parent.run {
            model.isLikeClickAvailable = true
        }
    }
}
