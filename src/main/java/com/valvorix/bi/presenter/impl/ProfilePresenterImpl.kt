/*
 * Loads a user profile by id from the repository and routes the outcome to the view: the profile
 * on success, a connection-specific callback when UtilsFunctions.isConnectionError classifies the
 * failure, and a generic inner-error callback for any other failure.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.repository.UserRepository
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.view.ProfileView
import io.reactivex.disposables.CompositeDisposable

class ProfilePresenterImpl constructor(
    private val userRepository: UserRepository,
    private val view: ProfileView
) : AbstractPresenter {

    override val disposables: CompositeDisposable = CompositeDisposable()

    fun getUserProfile(id: String) {
        launch {
            userRepository.getUserProfile(id)
                .subscribe(
                    { view.onProfile(it) },
                    { error ->
                        if (UtilsFunctions.isConnectionError(error))
                            view.onProfileConnectionError()
                        else view.onInnerError()
                    }
                )
        }
    }
}
