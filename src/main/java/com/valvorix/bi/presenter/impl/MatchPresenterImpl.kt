/*
 * Loads a match from the repository and passes each result to the view, either once or by polling
 * every thirty seconds. Failures on either path are only logged, and the view is not told about
 * them. The polling subscription is added to the shared disposables, so disposing that composite
 * stops the polling.
 */
package com.valvorix.bi.presenter.impl

import android.util.Log
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.repository.MatchRepository
import com.valvorix.bi.view.MatchView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class MatchPresenterImpl(val repository: MatchRepository, val view: MatchView) : AbstractPresenter {

    /**
     * Holds the polling subscription, and disposing it ends the interval stream.
     */
    override val disposables: CompositeDisposable = CompositeDisposable()

    fun getMatch(matchId: String, options: Map<String, String>) {
        launch {
            repository.getMatch(matchId, options)
                .subscribe(
                    { model -> view.onMatch(model) },
                    {
                        // Writes the full stack trace under the "AppError" tag.
                        Log.e("AppError", Log.getStackTraceString(it))
                        when (it) {
                            is UnknownHostException, is SocketTimeoutException -> null
                            else -> null
                        }
                    }
                )
        }
    }

    // Polls the match every 30 seconds
    fun getMatchByTimer(matchId: String, options: Map<String, String>) {
        // The interval waits before its first tick, so fetches start at 30, 60, 90 seconds and so
        // on, each running on the io scheduler.
        disposables.add(Observable.interval(30, TimeUnit.SECONDS)
            .flatMap { repository.getMatch(matchId, options).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
            .subscribeWith(object : DisposableObserver<MatchModel>() {
                override fun onComplete() = Unit

                // Any failed fetch ends the whole interval stream, so polling stops after the
                // first error.
                override fun onError(e: Throwable) {
                    Log.e("AppError", Log.getStackTraceString(e))
                    when (e) {
                        is UnknownHostException, is SocketTimeoutException -> null
                        else -> null
                    }
                }

                // This runs on the main thread because of the observeOn on each fetch.
                override fun onNext(model: MatchModel) {
                    view.onMatch(model)
                }

            })
        )
    }

}
