/*
 * Delivers a forecast list without a fresh ad load. Sponsored items are tagged with whatever
 * bet-of-the-day ad the presenter already holds.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.model.ForecastModel
import io.reactivex.functions.Consumer

internal class WithoutAdSuccessConsumer(private val request: WithoutAdRequest) : Consumer<List<ForecastModel>> {

    override fun accept(t: List<ForecastModel>) {
        request.presenter.view.hideProgress()

        t.forEach { model ->
            if (model.sponsored) {
                model.adsModel = request.presenter.betOfTheDayAdModel
            }
        }

        // True appends the page through onAddForecastList, and false replaces the whole list
        // through onNewForecastList.
        if (request.toAdd) {
            request.presenter.view.onAddForecastList(t)
        } else {
            request.presenter.view.onNewForecastList(t)
        }
    }
}
