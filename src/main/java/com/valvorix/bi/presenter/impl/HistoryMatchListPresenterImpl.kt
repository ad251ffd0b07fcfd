/*
 * Asks the repository for the past matches between two teams and hands the list to the view,
 * sorting any failure into a connection error or an inner error.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.repository.MatchRepository
import com.valvorix.bi.view.HistoryMatchListView
import io.reactivex.disposables.CompositeDisposable
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class HistoryMatchListPresenterImpl(val repository: MatchRepository,
                                    val view: HistoryMatchListView): AbstractPresenter {

    override val disposables: CompositeDisposable = CompositeDisposable()

    fun getHistoryMatchList(homeTeamId: String, awayTeamId: String, options: Map<String, String>)  {
        launch {
            repository.getHistoryMatchList(homeTeamId, awayTeamId, options)
                    .subscribe({ view.onHistoryMatchList(it) }
                            , {
                        // An unknown host or a socket timeout counts as a network problem. Every
                        // other failure goes to onInnerError.
                        if (it is UnknownHostException || it is SocketTimeoutException) {
                            view.onConnectionError()
                        } else {
                            view.onInnerError()
                        }
                    })
        }
    }

}
