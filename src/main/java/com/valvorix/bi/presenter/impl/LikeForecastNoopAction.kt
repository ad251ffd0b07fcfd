package com.valvorix.bi.presenter.impl

import io.reactivex.functions.Action

/**
 * Empty completion callback for the like request. Only its failure and its end have handlers.
 */
object LikeForecastNoopAction : Action {
    override fun run() {

    }
}
