/*
 * Drives the refund screen. It asks the user repository whether a user may refund and, when asked,
 * performs the refund, subscribing inside launch each time and reporting to the view.
 */
package com.valvorix.bi.presenter.impl

import android.util.Log
import com.valvorix.bi.presenter.RefundPresenter
import com.valvorix.bi.repository.UserRepository
import com.valvorix.bi.view.RefundView
import io.reactivex.disposables.CompositeDisposable
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Реализация презентера возврата средств.
 */
class RefundPresenterImpl(private val userRepository: UserRepository, private val view: RefundView) :
    RefundPresenter {
    override val disposables = CompositeDisposable()

    override fun checkRefundAbility(userId: String) {
        launch {
            userRepository.checkRefundAbility(userId)
                .subscribe({
                    // A false result does nothing, and any error in this check is only logged, so
                    // the view gets no call in those cases.
                    if (it) view.onCanRefund()
                }, { e ->
                    Log.e("AppError", Log.getStackTraceString(e))
                })
        }
    }

    override fun refund() {
        launch {
            userRepository.refund()
                .subscribe({
                    view.onRefund(it)
                }, { e ->
                    Log.e("AppError", Log.getStackTraceString(e))
                    // Unknown host and socket timeout count as connection loss; every other error
                    // becomes an inner error.
                    if (e is UnknownHostException || e is SocketTimeoutException) view.onInternetConnectionError()
                    else view.onInnerError()
                })
        }
    }
}
