/*
 * Lazily supplies a RefundPresenter from Koin's global standalone context, passing along the
 * caller's parameter supplier. Every invoke performs a fresh registry lookup.
 */
package com.valvorix.bi.activity

import android.content.ComponentCallbacks
import com.valvorix.bi.presenter.RefundPresenter
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext

internal class RefundPresenterResolver(private val receiver: ComponentCallbacks, private val name: String, private val parameters: () -> Map<String, Any?>) : Function0<RefundPresenter> {
    override fun invoke(): RefundPresenter {
        val fqClazz = RefundPresenter::class;
        val pDefinition = parameters;
        val context = StandAloneContext.koinContext as KoinContext;
        return when {
            // A non-empty name resolves the bean registered under that name. An empty string falls
            // back to searching all definitions of the RefundPresenter type.
            !name.isEmpty() -> context.resolveInstance(fqClazz, pDefinition, { context.beanRegistry.searchByName(name, fqClazz) })
            else -> context.resolveInstance(fqClazz, pDefinition, { context.beanRegistry.searchAll(fqClazz) })
        }
    }
}
