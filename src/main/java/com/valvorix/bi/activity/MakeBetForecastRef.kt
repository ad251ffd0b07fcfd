/*
 * Wraps ForecastActivity.makeBetForecast as a one-argument function value, so the activity's
 * method can be passed where a forecast callback is expected.
 */
package com.valvorix.bi.activity

import com.valvorix.bi.model.ForecastModel

import kotlin.jvm.internal.Reflection

internal class MakeBetForecastRef(private val receiver: ForecastActivity) : Function1<ForecastModel, Unit> {
    override fun invoke(forecast: ForecastModel) {
        (receiver as ForecastActivity).makeBetForecast(forecast)
    }

    fun getName() = "makeBetForecast"

    fun getOwner() = Reflection.getOrCreateKotlinClass(ForecastActivity::class.java)

    /**
     * This descriptor names the ForecastModel parameter and a void return.
     */
    fun getSignature() = "makeBetForecast(Lcom/valvorix/bi/model/ForecastModel;)V"
}
