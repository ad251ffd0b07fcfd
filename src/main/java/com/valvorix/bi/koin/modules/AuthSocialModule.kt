/*
 * Declares a Koin module whose named context builds social-auth presenters on demand.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.impl.AuthSocialPresenterImpl
import com.valvorix.bi.view.AuthSocialView
import org.koin.dsl.module.applicationContext

val authSocialModule = applicationContext {
    context("auth_social_context") {
        // Each request creates a new presenter, and the caller must pass the view under the key
        // "View".
        factory { params ->
            AuthSocialPresenterImpl(get(), params.get<AuthSocialView>("View"))
        }
    }
}
