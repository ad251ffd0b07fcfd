/*
 * Supplies a Gson instance from Koin's global standalone context each time it is invoked, with
 * empty definition parameters.
 */
package com.valvorix.bi.activity

import android.content.ComponentCallbacks
import com.google.gson.Gson
import org.koin.KoinContext
import org.koin.dsl.context.emptyParameters
import org.koin.standalone.StandAloneContext

internal class GsonResolver(private val receiver: ComponentCallbacks, private val name: String) : Function0<Gson> {
    override fun invoke(): Gson {
        val fqClazz = Gson::class;
        val pDefinition = emptyParameters();
        val context = StandAloneContext.koinContext as KoinContext;
        return when {
            // A non-empty name picks the named Gson bean. Otherwise the registry is searched by
            // type only, so the lookup depends on how many Gson beans are registered.
            !name.isEmpty() -> context.resolveInstance(fqClazz, pDefinition, { context.beanRegistry.searchByName(name, fqClazz) })
            else -> context.resolveInstance(fqClazz, pDefinition, { context.beanRegistry.searchAll(fqClazz) })
        }
    }
}
