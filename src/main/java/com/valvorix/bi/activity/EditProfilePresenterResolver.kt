/*
 * Lazily supplies an EditProfilePresenterImpl from Koin's global standalone context, passing the
 * caller's parameter supplier through to the bean definition. Each call of invoke performs a fresh
 * lookup rather than caching the result.
 */
package com.valvorix.bi.activity

import android.content.ComponentCallbacks
import com.valvorix.bi.presenter.impl.EditProfilePresenterImpl
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext

internal class EditProfilePresenterResolver(private val receiver: ComponentCallbacks, private val name: String, private val parameters: () -> Map<String, Any?>) : Function0<EditProfilePresenterImpl> {
    override fun invoke(): EditProfilePresenterImpl {
        val fqClazz = EditProfilePresenterImpl::class;
        val pDefinition = parameters;
        val context = StandAloneContext.koinContext as KoinContext;
        return when {
            // A non-empty name selects the bean registered under that name. An empty name falls
            // back to a search by the presenter type alone.
            !name.isEmpty() -> context.resolveInstance(fqClazz, pDefinition, { context.beanRegistry.searchByName(name, fqClazz) })
            else -> context.resolveInstance(fqClazz, pDefinition, { context.beanRegistry.searchAll(fqClazz) })
        }
    }
}
