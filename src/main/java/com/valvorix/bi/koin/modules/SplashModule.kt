package com.valvorix.bi.koin.modules

import com.valvorix.bi.splash.presenter.SplashPresenter
import com.valvorix.bi.splash.presenter.SplashPresenterImpl
import org.koin.dsl.module.applicationContext

val splashModule = applicationContext {
    context("splash_context") {
        // Each splash screen gets its own presenter, built with that screen as its "View".
        factory { params -> SplashPresenterImpl(get(), params["View"]) as SplashPresenter }
    }
}
