/*
 * Resolves a MatchPresenterImpl from the global Koin context when invoked, and passes along the
 * given parameters function.
 */
package com.valvorix.bi.activity

import android.content.ComponentCallbacks
import com.valvorix.bi.presenter.impl.MatchPresenterImpl
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext

class MatchPresenterInjection(private val callbacks: ComponentCallbacks, private val name: String, private val parameters: Function0<Any?>) : Function0<MatchPresenterImpl> {
    /**
     * An empty name searches every definition registered for MatchPresenterImpl. Any other name
     * limits the search to the definition registered under that name.
     */
    override fun invoke(): MatchPresenterImpl = if (name.isEmpty()) {
        val koinContext = StandAloneContext.getKoinContext() as KoinContext
        koinContext.resolveInstance(MatchPresenterImpl::class, parameters, { koinContext.beanRegistry.searchAll(MatchPresenterImpl::class) })
    } else {
        val koinContext = StandAloneContext.getKoinContext() as KoinContext
        koinContext.resolveInstance(MatchPresenterImpl::class, parameters, { koinContext.beanRegistry.searchByName(name, MatchPresenterImpl::class) })
    }
}
