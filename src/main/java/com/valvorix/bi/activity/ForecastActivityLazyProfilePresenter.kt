/*
 * Each invoke reads the standalone Koin context afresh and resolves a ProfilePresenterImpl with
 * the caller's parameter supplier, returning it as Any? for the caller to cast; lookup happens
 * only at call time, so the object may be built before Koin starts if invoked later.
 */
package com.valvorix.bi.activity

import android.content.ComponentCallbacks
import com.valvorix.bi.presenter.impl.ProfilePresenterImpl
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext

// Resolves ProfilePresenterImpl from the standalone Koin context, by bean name when one is given.
class ForecastActivityLazyProfilePresenter(receiver: ComponentCallbacks, name: String, parameters: (() -> Map<String, Any>)) : () -> Any? {
    private val receiver: ComponentCallbacks = receiver
    private val name: String = name
    /**
     * Parameter supplier kept as a function and passed to resolveInstance each time invoke runs.
     */
    private val parameters: (() -> Map<String, Any>) = parameters
    override fun invoke(): Any? {
        val name: String = this.name
        val parameters: (() -> Map<String, Any>) = this.parameters
        val koinContext = StandAloneContext.koinContext as KoinContext
        val ready: Any?
        if (name.isEmpty()) {
            val `default` = ProfilePresenterImpl::class
            ready = koinContext.resolveInstance(`default`, parameters, { koinContext.beanRegistry.searchAll(`default`) })
        } else {
            ready = koinContext.resolveInstance(ProfilePresenterImpl::class, parameters, { koinContext.beanRegistry.searchByName(name, ProfilePresenterImpl::class) })
        }
        return ready
    }
}
