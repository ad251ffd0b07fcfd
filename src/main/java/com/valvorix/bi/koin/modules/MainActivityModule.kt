package com.valvorix.bi.koin.modules

import com.valvorix.bi.main.MainActivityView
import com.valvorix.bi.main.presenter.MainActivityPresenter
import com.valvorix.bi.main.presenter.MainActivityPresenterImpl
import org.koin.dsl.module.applicationContext

val mainActivityModule = applicationContext {
    context("main_activity_context") {
        // The injector must supply the view under the key "View", or the presenter cannot be
        // built. Each main screen gets its own: nothing releases this context, and a shared one
        // stays disposed and bound to the first screen.
        factory { params -> MainActivityPresenterImpl(get(), get(), params.get<MainActivityView>("View")) as MainActivityPresenter}
    }
}
