/*
 * Sends profile edits and email confirmation requests to the user repository and reports each
 * outcome to the edit-profile view. Each request is subscribed inside launch. A failed profile
 * update is reported as either a connection error or an inner error, while any email confirmation
 * failure goes to one error callback.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.presenter.EditProfilePresenter
import com.valvorix.bi.repository.UserRepository
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.view.EditProfileView
import io.reactivex.disposables.CompositeDisposable

class EditProfilePresenterImpl(private val userRepository: UserRepository,
                               private val view: EditProfileView): EditProfilePresenter, AbstractPresenter {

    override val disposables = CompositeDisposable()

    /**
     * Name, avatar, about and locale are nullable and are passed to the repository unchanged.
     */
    override fun updateUserProfile(id: String, name: String?, avatar: String?, about: String?,
                                   locale: String?) {
        launch {
            userRepository.updateUserProfile(id, name, avatar, about,
                    locale)
                    .subscribe({
                        view.onEditProfile(it)
                    }, {
                        // UtilsFunctions.isConnectionError picks the callback, and any throwable
                        // it rejects is reported as an inner error.
                        if (UtilsFunctions.isConnectionError(it)) {
                            view.onEditProfileConnectionError()
                        } else {
                            view.onInnerError()
                        }
                    })
        }
    }

    fun requestEmailConfirmation(email: String) {
        launch {
            userRepository.requestEmailConfirmation(email)
                    .subscribe({
                        view.onRequestEmail()
                    }, {
                        view.onRequestEmailError()
                    })
        }
    }
}
