/*
 * Declares one unsubscribe operation taking its payload as an UnsubscribeBody.
 */
package com.valvorix.bi.presenter

import com.valvorix.bi.data.body.UnsubscribeBody
import com.valvorix.bi.presenter.impl.AbstractPresenter

interface UnsubscribePresenter : AbstractPresenter {

    fun unsubscribe(unsubscribeBody: UnsubscribeBody)
}
