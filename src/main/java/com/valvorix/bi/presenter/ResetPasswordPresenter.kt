/*
 * Declares a single password reset request keyed by an email address.
 */
package com.valvorix.bi.presenter

import com.valvorix.bi.presenter.impl.AbstractPresenter

interface ResetPasswordPresenter : AbstractPresenter {

    fun resetPassword(email: String)
}
