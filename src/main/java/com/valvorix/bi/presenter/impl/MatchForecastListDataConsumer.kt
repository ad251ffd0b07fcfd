/*
 * Handles a successful match forecast load: hides progress, links sponsored forecasts to the
 * bet-of-the-day ad the presenter already holds, and passes the whole pair to the view.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.model.ForecastModel
import io.reactivex.functions.Consumer

internal class MatchForecastListDataConsumer(
        private val loader: MatchForecastListDataLoader
) : Consumer<Pair<Int, List<ForecastModel>>> {

    override fun accept(pair: Pair<Int, List<ForecastModel>>) {
        loader.presenter.view.hideProgress()
        // This path loads no ad itself, so sponsored items get whatever value the presenter
        // currently holds.
        pair.second.forEach { forecastModel ->
            if (forecastModel.sponsored) forecastModel.adsModel = loader.presenter.betOfTheDayAdModel
        }
        loader.presenter.view.onNewMatchForecastList(pair)
    }
}
