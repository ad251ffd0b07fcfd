/*
 * Loads tournament table statistics for an id and keeps the latest result so it can be read later
 * through getTournamentTableModel. Failures are logged first and then reported to the view as
 * either a connection error or an inner error. getTable orders team rows by their place field.
 */
package com.valvorix.bi.presenter.impl

import android.util.Log
import com.valvorix.bi.model.TableTeamModel
import com.valvorix.bi.model.TournamentTableModel
import com.valvorix.bi.repository.TournamentTableRepository
import com.valvorix.bi.view.TournamentTableView
import io.reactivex.disposables.CompositeDisposable
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Collections

class TournamentTablePresenterImpl(val repository: TournamentTableRepository,
                                   val view: TournamentTableView) : AbstractPresenter {

    override val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * Stays null until the first successful load and is overwritten on each later success. A
     * failed load leaves the previous value in place.
     */
    private var tournamentTableModel: TournamentTableModel? = null

    fun getTournamentTableModel() = tournamentTableModel

    fun onSetTournamentTable(id: String, options: Map<String, String>) {
        launch {
            repository.getTournamentTableStatistic(id, options).subscribe({
                tournamentTableModel = it
                view.onTournamentTable(it)
            }, {
                Log.e("AppError", Log.getStackTraceString(it))
                // Only unknown-host and socket-timeout exceptions count as connection errors here.
                // Every other throwable goes to onInnerError.
                if (it is UnknownHostException || it is SocketTimeoutException){
                    view.onConnectionError()
                } else {
                    view.onInnerError()
                }
            })
        }
    }

    fun getTable(list: List<TableTeamModel>?): List<TableTeamModel>? {
        // Sorting is done in place, so a mutable list passed by the caller is reordered. For
        // example, places 3, 1, 2 become 1, 2, 3. A null list, or one that is not a MutableList,
        // is returned as it is.
        if (list is MutableList) Collections.sort(list, { one, two -> one.place.compareTo(two.place) })
        return list
    }
}
