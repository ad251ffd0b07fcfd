/*
 * Each invoke looks up the current standalone Koin context and resolves a ComplaintPresenterImpl,
 * passing along the stored parameter supplier, and returns it as Any? for the caller to cast;
 * since lookup happens at call time, construction can precede Koin startup as long as invocation
 * follows it.
 */
package com.valvorix.bi.activity

import android.content.ComponentCallbacks
import com.valvorix.bi.presenter.impl.ComplaintPresenterImpl
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext

// Resolves ComplaintPresenterImpl from the standalone Koin context, by bean name when one is given.
class ForecastActivityLazyComplaintPresenter(receiver: ComponentCallbacks, name: String, parameters: (() -> Map<String, Any>)) : () -> Any? {
    private val receiver: ComponentCallbacks = receiver
    private val name: String = name
    /**
     * Parameter supplier kept as a function and handed to resolveInstance each time invoke runs.
     */
    private val parameters: (() -> Map<String, Any>) = parameters
    override fun invoke(): Any? {
        val name: String = this.name
        val parameters: (() -> Map<String, Any>) = this.parameters
        val koinContext = StandAloneContext.koinContext as KoinContext
        val ready: Any?
        if (name.isEmpty()) {
            val `default` = ComplaintPresenterImpl::class
            ready = koinContext.resolveInstance(`default`, parameters, { koinContext.beanRegistry.searchAll(`default`) })
        } else {
            ready = koinContext.resolveInstance(ComplaintPresenterImpl::class, parameters, { koinContext.beanRegistry.searchByName(name, ComplaintPresenterImpl::class) })
        }
        return ready
    }
}
