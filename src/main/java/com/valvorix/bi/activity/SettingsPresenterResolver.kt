/*
 * Lazily supplies a SettingsPresenter from Koin's global standalone context, forwarding the
 * caller's parameter supplier to the definition. Every invoke performs a fresh registry lookup.
 */
package com.valvorix.bi.activity

import android.content.ComponentCallbacks
import com.valvorix.bi.presenter.SettingsPresenter
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext

internal class SettingsPresenterResolver(private val receiver: ComponentCallbacks, private val name: String, private val parameters: () -> Map<String, Any?>) : Function0<SettingsPresenter> {
    override fun invoke(): SettingsPresenter {
        val fqClazz = SettingsPresenter::class;
        val pDefinition = parameters;
        val context = StandAloneContext.koinContext as KoinContext;
        return when {
            // A non-empty name picks the named bean. An empty name falls back to a search by the
            // SettingsPresenter type only.
            !name.isEmpty() -> context.resolveInstance(fqClazz, pDefinition, { context.beanRegistry.searchByName(name, fqClazz) })
            else -> context.resolveInstance(fqClazz, pDefinition, { context.beanRegistry.searchAll(fqClazz) })
        }
    }
}
