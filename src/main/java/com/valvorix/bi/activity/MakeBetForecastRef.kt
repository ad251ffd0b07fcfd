package com.valvorix.bi.activity

import com.valvorix.bi.model.ForecastModel

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection

/**
 * Bound reference to makeBetForecast; invoke casts the stored receiver to ForecastActivity, and
 * getSignature must follow the method's parameters.
 */
internal class MakeBetForecastRef(activity: ForecastActivity) : FunctionReference(1, activity), Function1<ForecastModel, Unit> {
    override fun invoke(forecast: ForecastModel) {
        (receiver as ForecastActivity).makeBetForecast(forecast)
    }

    override fun getName() = "makeBetForecast"

    override fun getOwner() = Reflection.getOrCreateKotlinClass(ForecastActivity::class.java)

    override fun getSignature() = "makeBetForecast(Lcom/valvorix/bi/model/ForecastModel;)V"
}
