/*
 * Supplies an UnsubscribePresenter from Koin's global standalone context on each invoke. The
 * lookup uses empty definition parameters and does not cache the result.
 */
package com.valvorix.bi.activity

import android.content.ComponentCallbacks
import com.valvorix.bi.presenter.UnsubscribePresenter
import org.koin.KoinContext
import org.koin.dsl.context.emptyParameters
import org.koin.standalone.StandAloneContext

internal class UnsubscribePresenterResolver(private val receiver: ComponentCallbacks, private val name: String) : Function0<UnsubscribePresenter> {
    override fun invoke(): UnsubscribePresenter {
        val fqClazz = UnsubscribePresenter::class;
        val pDefinition = emptyParameters();
        val context = StandAloneContext.koinContext as KoinContext;
        return when {
            // A non-empty name selects the named bean. An empty name searches the registry by the
            // UnsubscribePresenter type alone.
            !name.isEmpty() -> context.resolveInstance(fqClazz, pDefinition, { context.beanRegistry.searchByName(name, fqClazz) })
            else -> context.resolveInstance(fqClazz, pDefinition, { context.beanRegistry.searchAll(fqClazz) })
        }
    }
}
