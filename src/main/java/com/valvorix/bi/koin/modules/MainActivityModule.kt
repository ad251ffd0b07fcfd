package com.valvorix.bi.koin.modules

import com.valvorix.bi.main.MainActivityView
import com.valvorix.bi.main.presenter.MainActivityPresenter
import com.valvorix.bi.main.presenter.MainActivityPresenterImpl
import org.koin.dsl.module.applicationContext

val mainActivityModule = applicationContext {
    // Each main screen gets its own presenter, built with that screen as its view: nothing releases this context, so
    // a shared one would answer a main screen opened later on the first one.
    context("main_activity_context") {
        // The injector must supply the view under the key "View", or the presenter cannot be
        // built.
        factory { params -> MainActivityPresenterImpl(get(), get(), params.get<MainActivityView>("View")) as MainActivityPresenter}
    }
}
