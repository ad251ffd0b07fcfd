/*
 * Registers a Koin factory that builds a new RatingPresenterImpl on each request, inside the
 * "rating_context" scope.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.impl.RatingPresenterImpl
import org.koin.dsl.module.applicationContext

val ratingModule = applicationContext {
    context("rating_context") {
        factory {
            // Callers must pass a "View" parameter; the other three arguments are resolved from
            // the container.
            RatingPresenterImpl(
                    ratingRepository = get(),
                    adRepository = get(),
                    adHelper = get(),
                    view = it["View"])
        }
    }
}
