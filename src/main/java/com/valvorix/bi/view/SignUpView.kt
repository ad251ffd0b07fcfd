/*
 * Results of e-mail sign-up: the new account's UserAuthModel, or a connection, invalid-email or
 * email-in-use error.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.UserAuthModel

interface SignUpView : ErrorView {

    fun onRegistrationViaEmail(model: UserAuthModel)

    fun onRegistrationViaEmailConnectionError()

    fun onInvalidEmailException()

    fun onEmailInUseException()
}
