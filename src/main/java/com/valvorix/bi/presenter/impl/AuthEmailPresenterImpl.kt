/*
 * Signs a user in with login and password through the repository and reports the outcome to the
 * view, mapping each kind of failure to its own view callback.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.exceptions.InvalidEmailOrPasswordException
import com.valvorix.bi.exceptions.UserBannedException
import com.valvorix.bi.repository.AuthEmailRepository
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.view.AuthEmailView
import io.reactivex.disposables.CompositeDisposable

class AuthEmailPresenterImpl(
    private val repository: AuthEmailRepository,
    private val view: AuthEmailView
) : AbstractPresenter {

    override val disposables: CompositeDisposable = CompositeDisposable()

    fun authByEmail(login: String, password: String) = launch {
        repository.authByEmail(login, password)
            .subscribe(
                { this.view.onAuthViaEmail(it) },
                {
                    // Checks run in order, so a banned-user or bad-credentials exception is
                    // reported as such before the connection-error test; anything unmatched falls
                    // to onInnerError.
                    when {
                        it is UserBannedException -> this.view.onUserBannedAuthError()
                        it is InvalidEmailOrPasswordException -> this.view.onInvalidEmailOrPasswordException()
                        UtilsFunctions.isConnectionError(it) -> this.view.onAuthViaEmailConnectionError()
                        else -> this.view.onInnerError()
                    }
                }
            )
    }
}
