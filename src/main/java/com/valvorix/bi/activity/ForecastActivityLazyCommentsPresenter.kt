/*
 * Each invoke reads the standalone Koin context afresh and resolves a CommentsPresenter with the
 * caller-supplied parameters, returned as Any? for the caller to cast; nothing is resolved at
 * construction, so the object may be created before Koin starts if invoked later.
 */
package com.valvorix.bi.activity

import android.content.ComponentCallbacks
import com.valvorix.bi.presenter.CommentsPresenter
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext

// Resolves CommentsPresenter from the standalone Koin context, by bean name when one is given.
class ForecastActivityLazyCommentsPresenter(receiver: ComponentCallbacks, name: String, parameters: (() -> Map<String, Any>)) : () -> Any? {
    private val receiver: ComponentCallbacks = receiver
    private val name: String = name
    /**
     * Supplier of injection values, passed on as a function to resolveInstance on every invoke.
     */
    private val parameters: (() -> Map<String, Any>) = parameters
    override fun invoke(): Any? {
        val name: String = this.name
        val parameters: (() -> Map<String, Any>) = this.parameters
        val koinContext = StandAloneContext.koinContext as KoinContext
        val ready: Any?
        if (name.isEmpty()) {
            val `default` = CommentsPresenter::class
            ready = koinContext.resolveInstance(`default`, parameters, { koinContext.beanRegistry.searchAll(`default`) })
        } else {
            ready = koinContext.resolveInstance(CommentsPresenter::class, parameters, { koinContext.beanRegistry.searchByName(name, CommentsPresenter::class) })
        }
        return ready
    }
}
