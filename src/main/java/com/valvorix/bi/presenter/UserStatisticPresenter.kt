/*
 * Declares a fetch of statistics for a single user id.
 */
package com.valvorix.bi.presenter

import com.valvorix.bi.presenter.impl.AbstractPresenter

interface UserStatisticPresenter : AbstractPresenter {

    fun getUserStatistic(userId: String)
}
