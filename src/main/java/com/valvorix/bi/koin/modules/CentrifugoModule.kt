package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.impl.CentrifugoPresenterImpl
import org.koin.dsl.module.applicationContext

val centrifugoModule = applicationContext {
    // Declared outside any named context, so this singleton keeps its first "View".
    bean { params ->
        CentrifugoPresenterImpl(repository = get(), view = params["View"])
    }
}
