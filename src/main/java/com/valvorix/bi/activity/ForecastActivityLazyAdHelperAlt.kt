/*
 * Each call to invoke looks up the current standalone Koin context and resolves an AdHelper,
 * handed back as Any? for the caller to cast; because the lookup happens at call time,
 * construction may come before Koin is started provided invocation comes after.
 */
package com.valvorix.bi.activity

import android.content.ComponentCallbacks
import com.valvorix.bi.ads.AdHelper
import org.koin.KoinContext
import org.koin.dsl.context.emptyParameters
import org.koin.standalone.StandAloneContext

// Resolves AdHelper from the standalone Koin context with empty parameters, by bean name when one is given.
class ForecastActivityLazyAdHelperAlt(receiver: ComponentCallbacks, name: String) : () -> Any? {
    private val receiver: ComponentCallbacks = receiver
    private val name: String = name
    override fun invoke(): Any? {
        val name: String = this.name
        val parameters: (() -> Map<String, Any>) = emptyParameters()
        val koinContext = StandAloneContext.koinContext as KoinContext
        val ready: Any?
        if (name.isEmpty()) {
            val `default` = AdHelper::class
            ready = koinContext.resolveInstance(`default`, parameters, { koinContext.beanRegistry.searchAll(`default`) })
        } else {
            ready = koinContext.resolveInstance(AdHelper::class, parameters, { koinContext.beanRegistry.searchByName(name, AdHelper::class) })
        }
        return ready
    }
}
