/*
 * Sends a password reset request for an email through the user repository and tells the view
 * whether it succeeded, failed for lack of connection, or was rejected as an invalid email.
 */
package com.valvorix.bi.presenter.impl

import android.util.Log
import com.valvorix.bi.exceptions.InvalidEmailException
import com.valvorix.bi.presenter.ResetPasswordPresenter
import com.valvorix.bi.repository.UserRepository
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.view.ResetPasswordView
import io.reactivex.disposables.CompositeDisposable

/**
 * Реализация презентера сброса пароля.
 */
class ResetPasswordPresenterImpl(private val userRepository: UserRepository, private val view: ResetPasswordView) :
    ResetPasswordPresenter {
    override val disposables = CompositeDisposable()

    override fun resetPassword(email: String) {
        launch {
            userRepository.resetPassword(email)
                .subscribe({
                    view.onResetPassword()
                }, { e ->
                    Log.e("AppError", Log.getStackTraceString(e))
                    // The connection check runs first; an error matching neither branch is only
                    // logged, and the view hears nothing.
                    when {
                        UtilsFunctions.isConnectionError(e) -> view.onResetPasswordConnectionError()
                        e is InvalidEmailException -> view.onInvalidEmailError()
                    }
                })
        }
    }
}
