package com.valvorix.bi.presenter.impl

import com.valvorix.bi.App
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.utils.Quadruple
import io.reactivex.functions.Function4

internal object MatchWithAdCombineFunction : Function4<List<ForecastModel>, List<ForecastModel>, AdsModel, AdsModel, Quadruple<Int, List<ForecastModel>, AdsModel, AdsModel>> {

    override fun apply(forecasts: List<ForecastModel>,
                       allForecasts: List<ForecastModel>,
                       betOfTheDayAd: AdsModel,
                       nativeAd: AdsModel)
            : Quadruple<Int, List<ForecastModel>, AdsModel, AdsModel> {
        // With user set, followed forecasts lead and the Int is their count. For example, 3
        // followed and 10 others give (3, 13 items). Otherwise followed results are dropped and
        // the count is 0.
        return if (App.instance.user != null) {
            Quadruple(forecasts.size, forecasts + allForecasts, betOfTheDayAd, nativeAd)
        } else {
            Quadruple(0, allForecasts, betOfTheDayAd, nativeAd)
        }
    }
}
