/*
 * Koin module whose teaser_context builds a new presenter per request from a caller-supplied View
 * parameter.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.impl.TeaserMatchPresenterImpl
import org.koin.dsl.module.applicationContext

val teaserMatchModule = applicationContext {
    context("teaser_context") {
        factory { params -> TeaserMatchPresenterImpl(get(), params["View"]) }
    }
}
