/*
 * Wraps ForecastActivity.openSponsorLink as a two-argument function value that takes an ads model
 * and a link string.
 */
package com.valvorix.bi.activity

import com.valvorix.bi.model.AdsModel

import kotlin.jvm.internal.Reflection

internal class OpenSponsorLinkRef(private val receiver: ForecastActivity) : Function2<AdsModel, String, Unit> {
    override fun invoke(ads: AdsModel, link: String) {
        (receiver as ForecastActivity).openSponsorLink(ads, link)
    }

    fun getName() = "openSponsorLink"

    fun getOwner() = Reflection.getOrCreateKotlinClass(ForecastActivity::class.java)

    /**
     * The descriptor's two parameters follow the order of invoke: AdsModel first, then the String
     * link.
     */
    fun getSignature() = "openSponsorLink(Lcom/valvorix/bi/model/AdsModel;Ljava/lang/String;)V"
}
