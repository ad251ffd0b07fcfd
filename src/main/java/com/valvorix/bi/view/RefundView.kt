/*
 * Refund callbacks: the updated profile after a refund and a signal that a refund is possible. The
 * connection error override keeps the hasData-based split.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.ProfileExtendedModel

interface RefundView : ErrorView, ConnectionErrorView {

    fun onRefund(profile: ProfileExtendedModel)

    fun onCanRefund()

    override fun onInternetConnectionError() {
        super.onInternetConnectionError()
    }

}
