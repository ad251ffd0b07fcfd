/*
 * Each call to invoke fetches the standalone Koin context and resolves an EditProfilePresenterImpl
 * using the stored parameter supplier, returning it as Any? so callers must cast; because nothing
 * is resolved in the constructor, the object may exist before Koin starts provided it is invoked
 * afterwards.
 */
package com.valvorix.bi.activity

import android.content.ComponentCallbacks
import com.valvorix.bi.presenter.impl.EditProfilePresenterImpl
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext

// Resolves EditProfilePresenterImpl from the standalone Koin context, by bean name when one is given.
class ForecastActivityLazyEditProfilePresenter(receiver: ComponentCallbacks, name: String, parameters: (() -> Map<String, Any>)) : () -> Any? {
    private val receiver: ComponentCallbacks = receiver
    private val name: String = name
    /**
     * Supplier of injection values, forwarded as a function to resolveInstance on every invoke.
     */
    private val parameters: (() -> Map<String, Any>) = parameters
    override fun invoke(): Any? {
        val name: String = this.name
        val parameters: (() -> Map<String, Any>) = this.parameters
        val koinContext = StandAloneContext.koinContext as KoinContext
        val ready: Any?
        if (name.isEmpty()) {
            val `default` = EditProfilePresenterImpl::class
            ready = koinContext.resolveInstance(`default`, parameters, { koinContext.beanRegistry.searchAll(`default`) })
        } else {
            ready = koinContext.resolveInstance(EditProfilePresenterImpl::class, parameters, { koinContext.beanRegistry.searchByName(name, EditProfilePresenterImpl::class) })
        }
        return ready
    }
}
