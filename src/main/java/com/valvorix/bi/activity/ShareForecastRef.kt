package com.valvorix.bi.activity

import com.valvorix.bi.model.ForecastModel

import kotlin.jvm.internal.Reflection

/**
 * Bound reference to shareForecast; the receiver is the activity that
 * invoke casts back.
 */
internal class ShareForecastRef(private val receiver: ForecastActivity) : Function1<ForecastModel, Unit> {
    override fun invoke(forecast: ForecastModel) {
        (receiver as ForecastActivity).shareForecast(forecast)
    }

    fun getName() = "shareForecast"

    fun getOwner() = Reflection.getOrCreateKotlinClass(ForecastActivity::class.java)

    fun getSignature() = "shareForecast(Lcom/valvorix/bi/model/ForecastModel;)V"
}
