/*
 * Registers a user by email and password through the repository, then routes the outcome to one of
 * several view callbacks. On success the view receives the repository's model. Each failure is
 * sorted into a specific callback, so the view can show a different message for each kind of
 * error.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.exceptions.EmailInUseException
import com.valvorix.bi.exceptions.InvalidEmailException
import com.valvorix.bi.repository.SignUpRepository
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.view.SignUpView
import io.reactivex.disposables.CompositeDisposable

class SignUpPresenterImpl(private val repository: SignUpRepository,
                          private val view: SignUpView) : AbstractPresenter {
    override val disposables: CompositeDisposable = CompositeDisposable()

    fun signUp(email: String, password: String) {
        launch {
            repository.signUp(email, password).subscribe({ model -> view.onRegistrationViaEmail(model) }, {
                // The checks run in order and the first match wins. An InvalidEmailException goes
                // to onInvalidEmailException even if it would also count as a connection error. An
                // exception that fits none of the three cases falls through to onInnerError.
                e ->
                if (e is InvalidEmailException) {
                    view.onInvalidEmailException()
                } else if (e is EmailInUseException) {
                    view.onEmailInUseException()
                } else if (UtilsFunctions.isConnectionError(e)) {
                    view.onRegistrationViaEmailConnectionError()
                } else {
                    view.onInnerError()
                }
            })
        }
    }
}
