package com.valvorix.bi.activity

import com.valvorix.bi.model.ProfileModel
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Bound reference to ForecastActivity.openProfile, used by the adapter.
internal class ForecastActivityAdapterOpenProfile(private val receiver: ForecastActivity) : (ProfileModel) -> Unit {
    /**
     * The JVM descriptor means one ProfileModel argument and a void result, which matches the
     * arity 1 of invoke.
     */
    fun getName(): String = "openProfile"
    fun getSignature(): String = "openProfile(Lcom/valvorix/bi/model/ProfileModel;)V"
    fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(ForecastActivity::class.java)

    override fun invoke(model: ProfileModel) {
        (receiver as ForecastActivity).openProfile(model)
    }
}
