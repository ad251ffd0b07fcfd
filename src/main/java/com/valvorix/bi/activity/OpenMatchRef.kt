/*
 * Wraps ForecastActivity.openMatch as a function value that takes a match model.
 */
package com.valvorix.bi.activity

import com.valvorix.bi.model.NewMatchModel

import kotlin.jvm.internal.Reflection

internal class OpenMatchRef(private val receiver: ForecastActivity) : Function1<NewMatchModel, Unit> {
    override fun invoke(match: NewMatchModel) {
        (receiver as ForecastActivity).openMatch(match)
    }

    /**
     * getName, getOwner and getSignature describe the wrapped method by its name, its declaring
     * class and its JVM descriptor.
     */
    fun getName() = "openMatch"

    fun getOwner() = Reflection.getOrCreateKotlinClass(ForecastActivity::class.java)

    fun getSignature() = "openMatch(Lcom/valvorix/bi/model/NewMatchModel;)V"
}
