/*
 * Resolves a ProfilePresenterImpl from the global Koin context when invoked, and forwards the
 * given parameters function.
 */
package com.valvorix.bi.activity

import android.content.ComponentCallbacks
import com.valvorix.bi.presenter.impl.ProfilePresenterImpl
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext

class ProfilePresenterInjection(private val callbacks: ComponentCallbacks, private val name: String, private val parameters: Function0<Any?>) : Function0<ProfilePresenterImpl> {
    /**
     * An empty name searches all definitions registered for ProfilePresenterImpl. A non-empty name
     * searches only the definition registered under that name.
     */
    override fun invoke(): ProfilePresenterImpl = if (name.isEmpty()) {
        val koinContext = StandAloneContext.getKoinContext() as KoinContext
        koinContext.resolveInstance(ProfilePresenterImpl::class, parameters, { koinContext.beanRegistry.searchAll(ProfilePresenterImpl::class) })
    } else {
        val koinContext = StandAloneContext.getKoinContext() as KoinContext
        koinContext.resolveInstance(ProfilePresenterImpl::class, parameters, { koinContext.beanRegistry.searchByName(name, ProfilePresenterImpl::class) })
    }
}
