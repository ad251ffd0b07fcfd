/*
 * Wraps ForecastActivity.openProfile as a function value that takes a forecast model.
 */
package com.valvorix.bi.activity

import com.valvorix.bi.model.ForecastModel

import kotlin.jvm.internal.Reflection

internal class OpenProfileRef(private val receiver: ForecastActivity) : Function1<ForecastModel, Unit> {
    override fun invoke(forecast: ForecastModel) {
        (receiver as ForecastActivity).openProfile(forecast)
    }

    fun getName() = "openProfile"

    fun getOwner() = Reflection.getOrCreateKotlinClass(ForecastActivity::class.java)

    /**
     * This descriptor lists one ForecastModel parameter and a void return.
     */
    fun getSignature() = "openProfile(Lcom/valvorix/bi/model/ForecastModel;)V"
}
