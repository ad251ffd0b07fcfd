/*
 * Wraps ForecastActivity.complaint as a two-argument function value that takes a string and an
 * item position.
 */
package com.valvorix.bi.activity

import kotlin.jvm.internal.Reflection

internal class ComplaintRef(private val receiver: ForecastActivity) : Function2<String, Int, Unit> {
    fun getName() = "complaint"

    fun getOwner() = Reflection.getOrCreateKotlinClass(ForecastActivity::class.java)

    /**
     * This JVM descriptor lists a String and an int and returns void.
     */
    fun getSignature() = "complaint(Ljava/lang/String;I)V"

    override fun invoke(p1: String, position: Int) {
        (receiver as ForecastActivity).complaint(p1, position)
    }
}
