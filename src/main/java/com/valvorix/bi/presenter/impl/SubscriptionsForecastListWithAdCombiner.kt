/*
 * Bundles the subscriptions forecast list, the bet-of-the-day ad and the native ad, in zip order,
 * into one Triple for SubscriptionsForecastListWithAdConsumer.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.ForecastModel
import io.reactivex.functions.Function3

internal object SubscriptionsForecastListWithAdCombiner :
        Function3<List<ForecastModel>, AdsModel, AdsModel, Triple<List<ForecastModel>, AdsModel, AdsModel>> {

    override fun apply(
            t1: List<ForecastModel>,
            t2: AdsModel,
            t3: AdsModel
    ) = Triple(t1, t2, t3)
}
