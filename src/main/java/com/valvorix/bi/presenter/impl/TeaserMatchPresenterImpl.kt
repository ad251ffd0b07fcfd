/*
 * Asks the repository for matches to show in a teaser and passes the resulting list to the view.
 * The first three integer arguments and the options map are forwarded unchanged. Connection
 * failures get their own view callback, while any other error is only logged.
 */
package com.valvorix.bi.presenter.impl

import android.util.Log
import com.valvorix.bi.repository.TeaserMatchesRepository
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.view.TeaserMatchView
import io.reactivex.disposables.CompositeDisposable

class TeaserMatchPresenterImpl(private val repository: TeaserMatchesRepository,
                               private val view: TeaserMatchView) : AbstractPresenter {
    override val disposables: CompositeDisposable = CompositeDisposable()

    fun getMatchesForTeaser(count: Int, countLive: Int, hourRange: Int, options: Map<String, String>) {
        launch {
            repository.getMatchesForTeaser(count, countLive, hourRange, options).subscribe({
                list ->
                list?.let{
                    view.onGetTeaserMatches(list)
                }
            }, {
                e ->
                if (UtilsFunctions.isConnectionError(e)) {
                    view.onGetTeaserMatchesConnectionError()
                } else {
                    // Errors that are not connection errors never reach the view. They are written
                    // to the log and the view's current state stays as it is.
                    Log.e("AppError", Log.getStackTraceString(e))
                }
            })
        }
    }
}
