/*
 * Defines how Koin builds AuthEmailPresenterImpl inside the auth_email_context scope.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.impl.AuthEmailPresenterImpl
import org.koin.dsl.module.applicationContext

val authEmailModule = applicationContext {
    context("auth_email_context") {
        // Makes a new presenter on every request; the caller must pass its view under the key
        // "View".
        factory {
            AuthEmailPresenterImpl(
                    repository = get(),
                    view = it["View"]
            )
        }
    }
}
