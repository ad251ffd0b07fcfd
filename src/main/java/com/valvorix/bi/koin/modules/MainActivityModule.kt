package com.valvorix.bi.koin.modules

import com.valvorix.bi.main.MainActivityView
import com.valvorix.bi.main.presenter.MainActivityPresenter
import com.valvorix.bi.main.presenter.MainActivityPresenterImpl
import org.koin.dsl.module.applicationContext

val mainActivityModule = applicationContext {
    // The presenter is scoped to this named context and is dropped when the context is released.
    context("main_activity_context") {
        // The injector must supply the view under the key "View", or the presenter cannot be
        // built.
        bean { params -> MainActivityPresenterImpl(get(), get(), params.get<MainActivityView>("View")) as MainActivityPresenter}
    }
}
