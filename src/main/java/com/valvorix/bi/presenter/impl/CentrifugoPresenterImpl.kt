/*
 * Requests and refreshes Centrifugo authentication through the repository and reports the result
 * to the view. Both methods follow the same pattern: subscribe inside launch, forward the success
 * value, log the error's stack trace, then choose a callback by exception type.
 */
package com.valvorix.bi.presenter.impl

import android.util.Log
import com.valvorix.bi.data.body.CentrifugoAuthBody
import com.valvorix.bi.repository.CentrifugoRepository
import com.valvorix.bi.view.CentrifugoView
import io.reactivex.disposables.CompositeDisposable
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class CentrifugoPresenterImpl(val repository: CentrifugoRepository,
                              val view: CentrifugoView) : AbstractPresenter {
    override val disposables = CompositeDisposable()

    fun auth(body: CentrifugoAuthBody) {
        launch {
            repository.auth(body).subscribe({
                view.onCentrifugoAuth(it)
            }, {
                Log.e("AppError", Log.getStackTraceString(it))
                when (it) {
                    is SocketTimeoutException, is UnknownHostException -> view.onCentrifugoAuthConnectionError()
                    else -> view.onCentrifugoInnerError()
                }
            })
        }
    }

    fun refresh(body: CentrifugoAuthBody) {
        launch {
            repository.refresh(body).subscribe({
                view.onCentrifugoRefresh(it)
            }, {
                Log.e("AppError", Log.getStackTraceString(it))
                // This uses the same split as auth, but the connection case reports through the
                // refresh-specific callback.
                when (it) {
                    is SocketTimeoutException, is UnknownHostException -> view.onCentrifugoRefreshConnectionError()
                    else -> view.onCentrifugoInnerError()
                }
            })
        }
    }
}
