/*
 * Registers a factory in the "sign_up_context" Koin context that builds a new sign-up presenter
 * for each request, bound to the passed "View".
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.impl.SignUpPresenterImpl
import org.koin.dsl.module.applicationContext

val signUpModule = applicationContext {
    context("sign_up_context") {
        factory { params -> SignUpPresenterImpl(get(), params["View"]) }
    }
}
