package com.valvorix.bi.activity

import com.valvorix.bi.model.ForecastModel

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection

/**
 * Bound reference to shareForecast; the receiver given to FunctionReference is the activity that
 * invoke casts back.
 */
internal class ShareForecastRef(activity: ForecastActivity) : FunctionReference(1, activity), Function1<ForecastModel, Unit> {
    override fun invoke(forecast: ForecastModel) {
        (receiver as ForecastActivity).shareForecast(forecast)
    }

    override fun getName() = "shareForecast"

    override fun getOwner() = Reflection.getOrCreateKotlinClass(ForecastActivity::class.java)

    override fun getSignature() = "shareForecast(Lcom/valvorix/bi/model/ForecastModel;)V"
}
