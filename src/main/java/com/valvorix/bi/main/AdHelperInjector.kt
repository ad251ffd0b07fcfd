/*
 * Supplies an AdHelper on demand from the global Koin context. Invoking it resolves an instance
 * with empty parameters, searching either every registered AdHelper definition or only the one
 * registered under the given name.
 */
package com.valvorix.bi.main

import android.content.ComponentCallbacks
import com.valvorix.bi.ads.AdHelper
import org.koin.KoinContext
import org.koin.dsl.context.emptyParameters
import org.koin.standalone.StandAloneContext

class AdHelperInjector(private val callbacks: ComponentCallbacks, private val name: String) : () -> com.valvorix.bi.ads.AdHelper  {
    override fun invoke(): AdHelper {
        val parameters = emptyParameters()
        // The global context is cast to KoinContext to reach its bean registry and
        // resolveInstance.
        val context = StandAloneContext.koinContext as KoinContext
        // Without a name any AdHelper definition matches, otherwise only the named one
        return if(name.isEmpty()) {
            val clazz = AdHelper::class
            context.resolveInstance(clazz, parameters) { context.beanRegistry.searchAll(clazz) }
        } else context.resolveInstance(AdHelper::class, parameters) { context.beanRegistry.searchByName(name, AdHelper::class) }
    }
}
