package com.valvorix.bi.presenter.impl

import com.valvorix.bi.App
import com.valvorix.bi.model.ForecastModel
import io.reactivex.functions.BiFunction

internal object MatchWithoutAdCombineFunction : BiFunction<List<ForecastModel>, List<ForecastModel>, Pair<Int, List<ForecastModel>>> {

    override fun apply(forecasts: List<ForecastModel>, allForecasts: List<ForecastModel>): Pair<Int, List<ForecastModel>> {
        // Same merge as MatchWithAdCombineFunction without ads. Followed forecasts lead only when
        // user is set.
        return if (App.instance.user != null) {
            Pair(forecasts.size, forecasts + allForecasts)
        } else {
            Pair(0, allForecasts)
        }
    }
}
