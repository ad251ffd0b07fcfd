/*
 * Loads a user's statistics for one id and reports them to the view. The progress indicator is
 * shown before the request, and it is hidden on both success and failure before the result or the
 * error callback runs.
 */
package com.valvorix.bi.presenter.impl

import android.util.Log
import com.valvorix.bi.presenter.UserStatisticPresenter
import com.valvorix.bi.repository.UserStatisticRepository
import com.valvorix.bi.view.UserStatisticView
import io.reactivex.disposables.CompositeDisposable

class UserStatisticPresenterImpl(
    private val repository: UserStatisticRepository,
    private val view: UserStatisticView
) : UserStatisticPresenter {

    override val disposables: CompositeDisposable = CompositeDisposable()

    override fun getUserStatistic(userId: String) = launch {
        // The progress indicator goes up first, so every path out of the subscription below has to
        // hide it again.
        view.showProgress()

        repository.getUserStatistic(userId)
            .subscribe({ model ->
                view.hideProgress()
                view.onStatistic(model)
            }, { e ->
                view.hideProgress()
                // The full stack trace goes to logcat, and the view only gets a call with no
                // arguments.
                Log.e("AppError", Log.getStackTraceString(e))
                view.onStatisticError()
            }
            )
    }

}
