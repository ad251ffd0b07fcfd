/*
 * Wraps ForecastActivity.likeForecast as a function value that takes a forecast and whether it is
 * liked.
 */
package com.valvorix.bi.activity

import com.valvorix.bi.model.ForecastModel

import kotlin.jvm.internal.Reflection

internal class LikeForecastRef(private val receiver: ForecastActivity) : Function2<ForecastModel, Boolean, Unit> {
    override fun invoke(forecast: ForecastModel, liked: Boolean) {
        (receiver as ForecastActivity).likeForecast(forecast, liked)
    }

    fun getName() = "likeForecast"

    fun getOwner() = Reflection.getOrCreateKotlinClass(ForecastActivity::class.java)

    /**
     * In this descriptor, Z is the boolean parameter and V means the method returns nothing.
     */
    fun getSignature() = "likeForecast(Lcom/valvorix/bi/model/ForecastModel;Z)V"
}
