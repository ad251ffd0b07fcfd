/*
 * Callbacks for a password reset: success, connection failure, or an invalid e-mail.
 */
package com.valvorix.bi.view

interface ResetPasswordView {

    fun onResetPassword()

    fun onResetPasswordConnectionError()

    fun onInvalidEmailError()
}
