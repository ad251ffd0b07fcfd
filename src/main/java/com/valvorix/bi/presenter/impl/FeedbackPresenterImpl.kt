/*
 * Sends a feedback body through the repository and tells the feedback view whether it was sent.
 * Failures are logged under the "AppError" tag and then sorted by exception type.
 */
package com.valvorix.bi.presenter.impl

import android.util.Log
import com.valvorix.bi.data.body.FeedbackBody
import com.valvorix.bi.repository.FeedbackRepository
import com.valvorix.bi.view.FeedbackView
import io.reactivex.disposables.CompositeDisposable
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class FeedbackPresenterImpl(val repository: FeedbackRepository,
                            val view: FeedbackView): AbstractPresenter {

    override val disposables = CompositeDisposable()

    fun sendFeedBack(body: FeedbackBody) {
        launch {
            repository.sendFeedback(body)
                    .subscribe({
                        view.onFeedbackSent()
                    }, {
                        Log.e("AppError", Log.getStackTraceString(it))
                        // UnknownHostException and SocketTimeoutException count as connection
                        // errors, and every other throwable is reported through onInnerError.
                        when (it) {
                            is UnknownHostException, is SocketTimeoutException
                            -> view.onFeedbackSendConnectionError()
                            else -> view.onInnerError()
                        }
                    })
        }
    }
}
