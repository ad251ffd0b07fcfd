/*
 * Loads match lists from the match and tournament repositories and reports results, empty lists
 * and connection errors to the held view. The grouping loaders combine tournament and match
 * streams with combineLatest into a LinkedHashMap keyed by tournament and ordered by priority. The
 * live loader polls every minute through Observable.interval and adds its subscription to the
 * shared disposables, which stopEmitting clears. Several callbacks cast the view to
 * FavoriteMatchListView, MatchListView or LiveMatchListView, so the view passed in must implement
 * the interface that the called method relies on.
 */
package com.valvorix.bi.presenter.impl

import android.util.Log
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.model.TournamentModel
import com.valvorix.bi.presenter.MatchListWithTournamentPresenter
import com.valvorix.bi.repository.MatchRepository
import com.valvorix.bi.repository.TournamentRepository
import com.valvorix.bi.view.FavoriteMatchListView
import com.valvorix.bi.view.GlobalMatchListView
import com.valvorix.bi.view.LiveMatchListView
import com.valvorix.bi.view.MatchListView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class MatchListWithTournamentPresenterImpl(private val matchRepository: MatchRepository,
                                           private val tournamentRepository: TournamentRepository,
                                           val view: GlobalMatchListView) : MatchListWithTournamentPresenter,
    AbstractPresenter {

    /**
     * Holds the live polling subscription from getLiveMatchListByTimerImmediately, so stopEmitting
     * can end it.
     */
    override val disposables = CompositeDisposable()

    override fun dispose() {
        super.dispose()
    }

    /**
     * Progress is shown and hidden with the same isShort flag so the view can pair the two calls.
     * The combined stream can emit more than once, and each emission hides progress again and
     * redelivers the map.
     */
    override fun getMatchListWithOdds(date: String, categoryId: Int, options: HashMap<String, String>, isShort: Boolean) {
        launch {
            view.showProgress(isShort)
            getMatchListWithOddsData(date, categoryId, options).subscribe(
                    {
                        view.hideProgress(isShort)
                        if (it.isNotEmpty()) {
                            view.onMatchListWithTournaments(it, options)
                        } else {
                            view.onMatchListEmpty()
                        }
                    },
                    {
                        view.hideProgress(isShort)
                        Log.e("AppError", Log.getStackTraceString(it))
                        // Only UnknownHostException and SocketTimeoutException reach the view as a
                        // connection error. Any other failure is just logged, though progress is
                        // still hidden.
                        when (it) {
                            is UnknownHostException, is SocketTimeoutException -> view.onMatchListWithTournamentsConnectionError()
                        }
                    }
            )
        }
    }

    /**
     * Same flow as getMatchListWithOdds but without odds. Here categoryId only selects the
     * tournaments, because getMatchList takes just the date and options.
     */
    fun getMatchListWithTournament(date: String,
                                   categoryId: Int,
                                   options: Map<String, String>) {
        launch {
            view.showProgress()
            getMatchListWithTournamentData(date, categoryId, options).subscribe(
                    {
                        view.hideProgress()
                        if (it.isNotEmpty()) {
                            view.onMatchListWithTournaments(it, options)
                        } else {
                            view.onMatchListEmpty()
                        }
                    },
                    {
                        view.hideProgress()
                        Log.e("AppError", Log.getStackTraceString(it))
                        when (it) {
                            is UnknownHostException, is SocketTimeoutException -> view.onMatchListWithTournamentsConnectionError()
                        }
                    }
            )
        }
    }

    fun getLiveMatchListByTimerImmediately(
            categoryId: Int,
            option: HashMap<String, String>
    ) {
        // Progress is shown once before polling starts and hidden on every tick's result or error.
        view.showProgress()
        // The first tick fires at once, then one fires every minute. Each tick starts a fresh
        // fetch on the io scheduler with results on the main thread. flatMap does not cancel
        // earlier fetches, so a slow one can still emit after the next tick.
        Observable.interval(0, 1, TimeUnit.MINUTES)
                .flatMap { getLiveMatchListData(categoryId, option).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
                .subscribeWith(object : DisposableObserver<Any>() {
                    override fun onComplete() {
                    }

                    // The item is typed Any because getLiveMatchListData emits either the grouped
                    // map or a Long.
                    override fun onNext(data: Any) {
                        view.hideProgress()
                        // The unchecked cast relies on getLiveMatchListData building this map only
                        // from TournamentModel keys and MatchModel lists.
                        if (data is LinkedHashMap<*, *>) {
                            if (data.isNotEmpty()) {
                                view.onMatchListWithTournaments(
                                        data as LinkedHashMap<TournamentModel, List<MatchModel>>,
                                        option
                                )
                            } else {
                                view.onMatchListEmpty()
                            }
                        } else {
                            // The Long is passed on only when the view is a LiveMatchListView;
                            // otherwise it is dropped silently.
                            if (data is Long && view is LiveMatchListView) {
                                (view as LiveMatchListView).onClosestMatchTime(data)
                            }
                        }
                    }

                    // An error from any fetch terminates the whole interval chain, so polling
                    // stops until this method is called again.
                    override fun onError(e: Throwable) {
                        view.hideProgress()
                        Log.e("AppError", Log.getStackTraceString(e))
                        when (e) {
                            is UnknownHostException, is SocketTimeoutException -> view.onMatchListWithTournamentsConnectionError()
                        }
                    }
                })
                .let { disposables.add(it) }
    }

    /**
     * Returns matches from the repository ungrouped. The view is cast to FavoriteMatchListView
     * without a check, so any other view type throws ClassCastException on the first result or
     * connection error.
     */
    fun getFavoritesMatchList(date: String,
                              categoryId: Int,
                              options: HashMap<String, String>) {
        launch {
            view.showProgress()
            matchRepository.getMatchListWithOdds(date, categoryId, options).subscribe(
                    {
                        view.hideProgress()
                        when {
                            it.isNotEmpty() -> (view as FavoriteMatchListView).onFavoriteMatchList(it, options)
                            else -> (view as FavoriteMatchListView).onFavoritesMatchListEmpty()
                        }
                    },
                    {
                        view.hideProgress()
                        Log.e("AppError", Log.getStackTraceString(it))
                        when (it) {
                            is UnknownHostException, is SocketTimeoutException -> (view as FavoriteMatchListView).onFavoritesMatchListConnectionError()
                        }
                    }
            )
        }
    }

    /**
     * Shows no progress. The tournamentId is not used for fetching; it is only handed back so the
     * view can tell which tournament the list belongs to. An empty list is ignored, and nothing is
     * delivered unless the view is a MatchListView.
     */
    fun getMatchListForTournament(currentDate: String,
                                  tournamentId: String,
                                  option: HashMap<String, String>
    ) {
        launch {
            matchRepository.getMatchList(currentDate, option).subscribe(
                    {
                        when {
                            it.isNotEmpty() && view is MatchListView -> (view as MatchListView).onMatchListForTournament(
                                    it,
                                    tournamentId
                            )
                        }
                    },
                    {
                        Log.e("AppError", Log.getStackTraceString(it))
                        when (it) {
                            is UnknownHostException, is SocketTimeoutException -> when {
                                view is MatchListView -> (view as MatchListView).onMatchListForTournamentConnectionError(
                                        tournamentId
                                )
                            }
                        }
                    }
            )
        }
    }

    /**
     * Same as getMatchListForTournament except that matches come with odds for the given category.
     */
    fun getMatchListForTournamentWithOdds(currentDate: String,
                                          tournamentId: String,
                                          categoryId: Int,
                                          option: HashMap<String, String>
    ) {
        launch {
            matchRepository.getMatchListWithOdds(currentDate, categoryId, option).subscribe(
                    {
                        when {
                            it.isNotEmpty() && view is MatchListView -> (view as MatchListView).onMatchListForTournament(
                                    it,
                                    tournamentId
                            )
                        }
                    },
                    {
                        Log.e("AppError", Log.getStackTraceString(it))
                        when (it) {
                            is UnknownHostException, is SocketTimeoutException -> when {
                                view is MatchListView -> (view as MatchListView).onMatchListForTournamentConnectionError(
                                        tournamentId
                                )
                            }
                        }
                    }
            )
        }
    }

    /**
     * combineLatest waits until all three sources have emitted once, then rebuilds the map
     * whenever any of them emits again. The day list is requested with options["has_odds"],
     * defaulting to "0" when the key is absent. For example, with tournaments A (priority 5), B
     * (priority 9) and C (priority 1), only A and B available, and one match m1 for A, the result
     * is {B: [], A: [m1]}.
     */
    private fun getMatchListWithOddsData(
            date: String,
            categoryId: Int,
            options: HashMap<String, String>
    ): Observable<LinkedHashMap<TournamentModel, List<MatchModel>>> = Observable.combineLatest(
            tournamentRepository.getTournamentList(categoryId),
            matchRepository.getMatchListWithOdds(date, categoryId, options),
            tournamentRepository.getTournamentIdListByDay(categoryId, date, options["has_odds"] ?: "0"),
            Function3 { tournamentList: List<TournamentModel>, matchList: List<MatchModel>, availableTournamentList: List<TournamentModel> ->
                val map = LinkedHashMap<TournamentModel, List<MatchModel>>()
                // Availability is checked with contains, so it depends on TournamentModel
                // equality. The sort is stable, so tournaments with equal priority keep their
                // repository order.
                tournamentList.filter { availableTournamentList.contains(it) }.sortedByDescending { it.priority }.forEach { tournament ->
                    val matches = matchList.filter { tournament.id == it.tournamentId }
                    when {
                        // Available tournaments without matches still get an empty list. The map
                        // can therefore be non-empty with zero matches, and the caller then
                        // reports onMatchListWithTournaments rather than onMatchListEmpty.
                        matches.isNotEmpty() -> map[tournament] = matches
                        else -> map[tournament] = arrayListOf()
                    }
                }
                map
            })

    /**
     * Public counterpart of getMatchListWithOddsData that uses getMatchList, which receives no
     * category. Filtering, ordering and the empty-list entries are the same.
     */
    fun getMatchListWithTournamentData(
            date: String,
            categoryId: Int,
            options: Map<String, String>
    ): Observable<LinkedHashMap<TournamentModel, List<MatchModel>>> = Observable.combineLatest(
            tournamentRepository.getTournamentList(categoryId),
            matchRepository.getMatchList(date, options),
            tournamentRepository.getTournamentIdListByDay(categoryId, date, options["has_odds"] ?: "0"),
            Function3 { tournamentList: List<TournamentModel>, matchList: List<MatchModel>, availableTournamentList: List<TournamentModel> ->
                val map = LinkedHashMap<TournamentModel, List<MatchModel>>()
                tournamentList.filter { availableTournamentList.contains(it) }.sortedByDescending { it.priority }.forEach { tournament ->
                    val matches = matchList.filter { tournament.id == it.tournamentId }
                    when {
                        matches.isNotEmpty() -> map[tournament] = matches
                        else -> map[tournament] = arrayListOf()
                    }
                }
                map
            })

    // Emits either the live matches grouped by tournament or the time of the closest match
    private fun getLiveMatchListData(categoryId: Int, option: HashMap<String, String>): Observable<Any> =
            Observable.combineLatest(
                    tournamentRepository.getTournamentList(categoryId),
                    matchRepository.getLiveMatchList(categoryId, option),
                    BiFunction { tournamentList, list ->
                        when (list) {
                            is List<*> -> {
                                // Unlike the other grouping functions, this one applies no
                                // availability filter.
                                val map = LinkedHashMap<TournamentModel, List<MatchModel>>()
                                // Tournaments keep priority order, highest first, with ties in
                                // repository order.
                                tournamentList.sortedByDescending { it.priority }.forEach { tournament ->
                                    val matches = (list as List<MatchModel>).filter { tournament.id == it.tournamentId }
                                    // Tournaments with no live matches are left out, so an empty
                                    // map means no live matches at all and leads to
                                    // onMatchListEmpty.
                                    if (matches.isNotEmpty()) {
                                        map[tournament] = matches
                                    }
                                }
                                map
                            }
                            else -> list as Long
                        }
                    }
            )

    /**
     * clear disposes the live polling subscription but leaves the container usable, so polling can
     * be started again later.
     */
    fun stopEmitting() {
        disposables.clear()
    }
}
