/*
 * Declares a refund-ability check by user id and a refund call that takes no arguments.
 */
package com.valvorix.bi.presenter

import com.valvorix.bi.presenter.impl.AbstractPresenter

interface RefundPresenter : AbstractPresenter {

    fun checkRefundAbility(uid: String)

    fun refund()
}
