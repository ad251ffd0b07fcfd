/*
 * Resolves a MainActivityPresenter from the global Koin context when invoked, handing the
 * caller-supplied parameter function to the chosen definition.
 */
package com.valvorix.bi.main

import android.content.ComponentCallbacks
import com.valvorix.bi.main.presenter.MainActivityPresenter
import org.koin.KoinContext
import org.koin.standalone.StandAloneContext

class MainActivityPresenterInjector(private val callbacks: ComponentCallbacks, private val name: String, private val parameters: () -> Map<String, Any>) : () -> com.valvorix.bi.main.presenter.MainActivityPresenter  {
    override fun invoke(): MainActivityPresenter {
        val context = StandAloneContext.koinContext as KoinContext
        // Without a name any presenter definition matches, otherwise only the named one
        return if(name.isEmpty()) {
            val clazz = MainActivityPresenter::class
            // An empty name searches every presenter definition; any other name restricts the
            // search to the definition registered under that name.
            context.resolveInstance(clazz, parameters) { context.beanRegistry.searchAll(clazz) }
        } else context.resolveInstance(MainActivityPresenter::class, parameters) { context.beanRegistry.searchByName(name, MainActivityPresenter::class) }
    }
}
