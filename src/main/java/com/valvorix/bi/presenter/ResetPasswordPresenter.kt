package com.valvorix.bi.presenter

import com.valvorix.bi.presenter.impl.AbstractPresenter

interface ResetPasswordPresenter : AbstractPresenter {

    /**
     * email is nullable, so implementations must handle a null argument.
     */
    fun resetPassword(email: String?)
}
