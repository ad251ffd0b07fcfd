/*
 * Delivers an extra page of match forecasts to the view. It first hides progress, then attaches
 * the bet-of-the-day ad the presenter currently holds to each sponsored item.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.model.ForecastModel
import io.reactivex.functions.Consumer

internal class MatchToAddSuccessConsumer(private val request: MatchToAddRequest) : Consumer<List<ForecastModel>> {

    override fun accept(t: List<ForecastModel>) {
        request.presenter.view.hideProgress()

        t.forEach { model ->
            if (model.sponsored) {
                model.adsModel = request.presenter.betOfTheDayAdModel
            }
        }

        request.presenter.view.onMatchForecastListToAdd(t)
    }
}
