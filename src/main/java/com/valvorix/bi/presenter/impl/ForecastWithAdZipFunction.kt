/*
 * Pairs a forecast list with one ad model so that WithAdRequest can zip the two sources into a
 * single value.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.ForecastModel
import io.reactivex.functions.BiFunction

internal object ForecastWithAdZipFunction : BiFunction<List<ForecastModel>, AdsModel, Pair<List<ForecastModel>, AdsModel>> {

    override fun apply(list: List<ForecastModel>, ad: AdsModel): Pair<List<ForecastModel>, AdsModel> {
        return Pair(list, ad)
    }
}
