/*
 * Tells Koin how to build the complaint presenter inside a named context.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.impl.ComplaintPresenterImpl
import com.valvorix.bi.repository.ComplaintRepository
import org.koin.dsl.module.applicationContext

val complaintModule = applicationContext {
    context("complaint_context") {
        // A factory creates a new presenter on each injection, so callers must supply a "View"
        // parameter.
        factory { params ->
            ComplaintPresenterImpl(
                repository = get<ComplaintRepository>(),
                view = params["View"]
            )
        }
    }
}
