/*
 * Registers two presenter factories in Koin, each inside its own named context. Every factory
 * resolves its repository from the container and takes the view from the injection parameters
 * under the key "View".
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.ResetPasswordPresenter
import com.valvorix.bi.presenter.UserStatisticPresenter
import com.valvorix.bi.presenter.impl.ResetPasswordPresenterImpl
import com.valvorix.bi.presenter.impl.UserStatisticPresenterImpl
import com.valvorix.bi.repository.UserRepository
import com.valvorix.bi.repository.UserStatisticRepository
import org.koin.dsl.module.applicationContext

/**
 * Each screen gets its own presenter, built with that screen as its view: nothing releases these contexts.
 */
val userModule = applicationContext {
    context("user_password_context") {
        factory {
            // Callers must pass a "View" parameter. The cast makes the definition resolvable by
            // the presenter interface type.
            ResetPasswordPresenterImpl(get<UserRepository>(), it["View"]) as ResetPasswordPresenter
        }
    }
    context("user_statistic_context") {
        factory {
            UserStatisticPresenterImpl(get<UserStatisticRepository>(), it["View"]) as UserStatisticPresenter
        }
    }
}
