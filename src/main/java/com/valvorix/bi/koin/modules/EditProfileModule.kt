/*
 * Declares a Koin context that builds the edit-profile and refund presenters, each one new per
 * request, from the shared user repository and a view passed in by the caller.
 */
package com.valvorix.bi.koin.modules

import com.valvorix.bi.presenter.RefundPresenter
import com.valvorix.bi.presenter.impl.EditProfilePresenterImpl
import com.valvorix.bi.presenter.impl.RefundPresenterImpl
import com.valvorix.bi.repository.UserRepository
import org.koin.dsl.module.applicationContext

val editProfileModule = applicationContext {
    context("edit_profile_context") {
        // This one is bound under its concrete class, unlike the refund definition below.
        factory { params ->
            EditProfilePresenterImpl(
                userRepository = get<UserRepository>(),
                view = params["View"]
            )
        }
        // The cast binds this definition to the RefundPresenter interface, so lookups by that type
        // find it.
        factory { params ->
            RefundPresenterImpl(
                userRepository = get<UserRepository>(),
                view = params["View"]
            ) as RefundPresenter
        }
    }
}
