/*
 * Email sign-in results: success with the auth model, a connection failure or rejected
 * credentials, plus inherited error and ban callbacks.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.UserAuthModel

interface AuthEmailView : ErrorView, UserBanView {

    fun onAuthViaEmail(userAuth: UserAuthModel)

    fun onAuthViaEmailConnectionError()

    fun onInvalidEmailOrPasswordException()

}
