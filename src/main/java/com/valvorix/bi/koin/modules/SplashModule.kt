package com.valvorix.bi.koin.modules

import com.valvorix.bi.splash.presenter.SplashPresenter
import com.valvorix.bi.splash.presenter.SplashPresenterImpl
import org.koin.dsl.module.applicationContext

val splashModule = applicationContext {
    context("splash_context") {
        // bean keeps one instance, so the first "View" passed stays until splash_context is
        // released.
        bean { params -> SplashPresenterImpl(get(), params["View"]) as SplashPresenter }
    }
}
