/*
 * Turns a social-network token into an authentication attempt through the repository and reports
 * the outcome to the view. All three provider methods follow one path: the repository call runs
 * inside launch, a success goes to that provider's own callback, and a failure is sorted into a
 * ban, connection or generic error. Only the ban callback is shared by all providers, so it
 * receives the provider name as a string.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.exceptions.UserBannedException
import com.valvorix.bi.repository.AuthSocialRepository
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.view.AuthSocialView
import io.reactivex.disposables.CompositeDisposable

class AuthSocialPresenterImpl(
    private val repository: AuthSocialRepository,
    private val view: AuthSocialView
) : AbstractPresenter {
    /**
     * AbstractPresenter requires this override; the container is created once per presenter
     * instance.
     */
    override val disposables: CompositeDisposable =
        CompositeDisposable()

    fun authByGoogle(token: String) {
        launch {
            repository.authByGoogle(token).subscribe(
                {
                    view.onAuthViaGoogle(it)
                },
                {
                    // Branches are tried top to bottom, so a UserBannedException is reported as a
                    // ban even if isConnectionError would also accept it, and anything unmatched
                    // falls through to onInnerError.
                    when {
                        it is UserBannedException -> view.onUserBannedAuthError("google")
                        UtilsFunctions.isConnectionError(it) -> view.onAuthViaGoogleConnectionError()
                        else -> view.onInnerError()
                    }
                }
            )
        }
    }

    /**
     * vkApp may be null and is passed to the repository unchanged.
     */
    fun authByVk(token: String, vkApp: String?) {
        launch {
            repository.authByVk(token, vkApp).subscribe(
                {
                    view.onAuthViaVK(it)

                },
                {
                    when {
                        it is UserBannedException -> view.onUserBannedAuthError("vk")
                        UtilsFunctions.isConnectionError(it) -> view.onAuthViaVKConnectionError()
                        else -> view.onInnerError()
                    }
                }
            )
        }
    }

    fun authByFacebook(token: String) {
        launch {
            repository.authByFacebook(token).subscribe(
                {
                    view.onAuthViaFacebook(it)
                },
                {
                    when {
                        it is UserBannedException -> view.onUserBannedAuthError("facebook")
                        UtilsFunctions.isConnectionError(it) -> view.onAuthViaFacebookConnectionError()
                        else -> view.onInnerError()
                    }
                }
            )
        }
    }

}
