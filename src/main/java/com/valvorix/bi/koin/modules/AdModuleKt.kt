package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.impl.AdsPresenterImpl
import org.koin.dsl.module.applicationContext

val adModule = applicationContext {
    context("ad_context") {
        // Each screen gets its own presenter, built with that screen as its view: a shared one would send every ad
        // result to the first screen.
        factory {
            // Injection must pass the view under the "View" key. The repository comes from other
            // modules.
            AdsPresenterImpl(
                    adRepository = get(),
                    view = it["View"]
            )
        }
    }
}
