/*
 * Declares a Koin module whose "bettor_context" builds profile presenters on demand.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.impl.ProfilePresenterImpl
import com.valvorix.bi.view.ProfileView
import org.koin.dsl.module.applicationContext

val bettorModule = applicationContext {
    context("bettor_context") {
        // get() resolves the first constructor argument by type, and the view comes from the call
        // parameters.
        factory { params ->
            ProfilePresenterImpl(get(), params.get<ProfileView>("View"))
        }
    }
}
