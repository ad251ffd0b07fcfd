package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.impl.CentrifugoPresenterImpl
import org.koin.dsl.module.applicationContext

val centrifugoModule = applicationContext {
    // Each screen gets its own presenter, built with that screen as its "View".
    factory { params ->
        CentrifugoPresenterImpl(repository = get(), view = params["View"])
    }
}
