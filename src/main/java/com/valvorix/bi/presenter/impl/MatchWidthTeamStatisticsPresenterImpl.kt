/*
 * Loads match statistics from MatchRepository and hands the assembled result to
 * MatchWidthTeamStatisticsView. Two entry points join several repository streams with
 * Observable.combineLatest and merge their values into one CommonMatchStatisticModel. In the full
 * version, the match lineup is also paired into home/away rows and the event list is filtered. A
 * third entry point asks for the match statistic every 30 seconds. Network failures (unknown host,
 * socket timeout) go to separate connection-error callbacks. Every other failure goes to
 * onInnerError.
 */
package com.valvorix.bi.presenter.impl

import android.util.Log
import com.valvorix.bi.model.CommonMatchStatisticModel
import com.valvorix.bi.model.LineUpWidgetModel
import com.valvorix.bi.model.MatchEventModel
import com.valvorix.bi.model.MatchLineupModel
import com.valvorix.bi.model.MatchStatisticModel
import com.valvorix.bi.model.MatchStatisticTotalGoalsModel
import com.valvorix.bi.model.MatchTeamsStatisticModel
import com.valvorix.bi.model.PlayerLineupModel
import com.valvorix.bi.model.PopularOddsModel
import com.valvorix.bi.repository.MatchRepository
import com.valvorix.bi.view.MatchWidthTeamStatisticsView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function3
import io.reactivex.functions.Function6
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

/**
 * Holds no cached data; each public call builds new streams from the repository, so calling a
 * method twice issues all its requests again.
 */
class MatchWidthTeamStatisticsPresenterImpl(val repository: MatchRepository,
                                            val view: MatchWidthTeamStatisticsView) : AbstractPresenter {

    /**
     * Required by AbstractPresenter; the polling subscription is added here, so disposing this
     * composite also stops the timer.
     */
    override val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Readable from outside so the caller can stop only the polling, while writes stay inside this
     * class; a second call to getStatisticMatchByTimer overwrites the reference, but both
     * subscriptions stay in disposables.
     */
    var timerDisposible: Disposable? = null
        private set

    private fun getMatchStatisticData(matchId: String): Observable<MatchStatisticModel> {
        return repository.getMatchStatistic(matchId)
    }

    private fun getMatchTeamsStatisticData(matchId: String, option:  HashMap<String, String>): Observable<MatchTeamsStatisticModel> {
        return repository.getMatchTeamsStatistic(matchId, option)
    }

    private fun getPopularOdds(matchId: String, options: HashMap<String, String>):Observable<List<PopularOddsModel>>{
        return repository.getPopularOdds(matchId, options)
    }
    private fun getGoalsStat(matchId: String, option: HashMap<String, String>):Observable<MatchStatisticTotalGoalsModel>{
        return repository.getGoalsStat(matchId, option)
    }

    fun getMatchTeamsStatistic(matchId: String, option: HashMap<String, String>) {
        launch {
            // combineLatest emits only once all three sources have produced a value, and again
            // whenever any of them emits; an error from any source ends the stream and reaches the
            // error handler below.
            Observable.combineLatest(getMatchTeamsStatisticData(matchId, option),
                    getPopularOdds(matchId, hashMapOf(Pair("include", "odds"))),
                    getGoalsStat(matchId, hashMapOf(Pair("include", "team"))),
                Function3<MatchTeamsStatisticModel, List<PopularOddsModel>, MatchStatisticTotalGoalsModel, CommonMatchStatisticModel> {
                    // The match statistic is passed as null, and events and lineup are left out,
                    // so the view receives only team statistics, odds and total goals on this
                    // path.
                    matchStatisticWidgetModel,
                    popularOdds,
                    goalsStat ->
                    CommonMatchStatisticModel(null, matchStatisticWidgetModel, popularOdds = popularOdds, totalGoals = goalsStat)
                })
                    .subscribe({
                        commonStat -> view.onTeamsStatistic(commonStat)
                    }, { error ->
                        Log.e("AppError", Log.getStackTraceString(error))
                        // Only UnknownHostException and SocketTimeoutException count as connection
                        // problems; parsing or server errors fall through to onInnerError.
                        when (error) {
                            is UnknownHostException, is SocketTimeoutException -> view.onMatchTeamsStatisticConnectionError()
                            else -> view.onInnerError()
                        }
                    })
        }
    }

    fun getMatchWidthTeamStatistics(matchId: String, option: HashMap<String, String>) {
        launch {
            // Six sources are combined, so the view gets nothing until every request has succeeded
            // at least once; a failure in any one of them fails the whole screen.
            Observable.combineLatest(getMatchStatisticData(matchId), getMatchTeamsStatisticData(matchId, option),
                repository.getMatchEvents(matchId, body = hashMapOf(Pair("include", "player"))),
                repository.getMatchLineUp(matchId, hashMapOf(Pair("include", "player_team,player_team.player"))),
                getPopularOdds(matchId, hashMapOf(Pair("include", "odds"))),
                getGoalsStat(matchId, hashMapOf(Pair("include", "team"))),

                Function6<MatchStatisticModel, MatchTeamsStatisticModel, List<MatchEventModel>, MatchLineupModel, List<PopularOddsModel>, MatchStatisticTotalGoalsModel, CommonMatchStatisticModel> { matchStatisticWidgetModel,
                                                                                matchTeamsStatisticModels,
                                                                                matchEventModels,
                                                                                matchLineupModels,
                                                                                popularOddsModels,
                                                                                matchStatisticTotalGoalsModel->
                    val mainLineup = arrayListOf<LineUpWidgetModel>()
                    val benchLineup = arrayListOf<LineUpWidgetModel>()
                    val homeTeamStarters = arrayListOf<PlayerLineupModel>()
                    val awayTeamStarters = arrayListOf<PlayerLineupModel>()
                    val homeTeamBench = arrayListOf<PlayerLineupModel>()
                    val awayTeamBench = arrayListOf<PlayerLineupModel>()

                    // Players who stayed on the bench go to the bench list, everyone else is a starter
                    for (player in matchLineupModels.homeTeam) {
                        // A player who started on the bench but came on (subsOn true) is treated
                        // as a starter. For example, 11 starters plus 2 used substitutes give 13
                        // entries in homeTeamStarters.
                        if (!player.subsOn && player.onBench) {
                            homeTeamBench.add(player)
                        } else {
                            homeTeamStarters.add(player)
                        }
                    }
                    for (player in matchLineupModels.awayTeam) {
                        if (!player.subsOn && player.onBench) {
                            awayTeamBench
                                .add(player)
                        } else {
                            awayTeamStarters.add(player)
                        }
                    }
                    // Builds one row per index up to the longer list. With 13 home and 12 away
                    // starters, indices 0–12 give 13 rows, and the last row is (home player,
                    // null). Two empty lists give the range 0..-1, which adds no rows.
                    for (i in 0..Math.max(homeTeamStarters.size, awayTeamStarters.size) - 1) {

                            // Within the loop at least one side always has an element at i, so
                            // exactly one of the three branches adds a row on each pass.
                            if (homeTeamStarters.size > i && awayTeamStarters.size > i) {
                                mainLineup.add(LineUpWidgetModel(homeTeamStarters.get(i), awayTeamStarters.get(i)))
                            } else if (homeTeamStarters.size > i && awayTeamStarters.size <= i) {
                                mainLineup.add(LineUpWidgetModel(homeTeamStarters.get(i), null))
                            } else if (homeTeamStarters.size <= i && awayTeamStarters.size > i) {
                                mainLineup.add(LineUpWidgetModel(null, awayTeamStarters.get(i)))
                            }
                        }
                        // Same pairing for bench players; the shorter side is padded with null on
                        // the right or left.
                        for (i in 0..Math.max(homeTeamBench.size, awayTeamBench.size) - 1) {
                            if (homeTeamBench.size > i && awayTeamBench.size > i) {
                                benchLineup.add(LineUpWidgetModel(homeTeamBench.get(i), awayTeamBench.get(i)))
                            } else if (homeTeamBench.size > i && awayTeamBench.size <= i) {
                                benchLineup.add(LineUpWidgetModel(homeTeamBench.get(i), null))
                            } else if (homeTeamBench.size <= i && awayTeamBench.size > i) {
                                benchLineup.add(LineUpWidgetModel(null, awayTeamBench.get(i)))
                            }

                        }

                        // Events of type "shot" are dropped, and the remaining list is reversed,
                        // so the view receives them in the opposite order to the repository.
                        val eventModels = matchEventModels.filter{
                            it.type != "shot"
                        }.reversed()

                        // Lineup is packed as Pair(main rows, bench rows); both lists may be empty
                        // when the repository returns no players.
                        CommonMatchStatisticModel(matchStatisticWidgetModel, matchTeamsStatisticModels, eventModels, Pair(mainLineup, benchLineup), popularOddsModels, matchStatisticTotalGoalsModel)
                })
                    .subscribe({
                        commonStat -> view.onMatchWidthTeamStatistics(commonStat)
                    }, { error ->
                        Log.e("AppError", Log.getStackTraceString(error))
                        when (error) {
                            is UnknownHostException, is SocketTimeoutException -> view.onMatchWidthTeamStatisticsConnectionError()
                            else -> view.onInnerError()
                        }
                    })
        }
    }


    fun getStatisticMatchByTimer(matchId: String) {
        // The first tick fires 30 seconds after subscription, not immediately. flatMap lets a slow
        // request overlap the next tick, so responses can arrive out of order.
        val observable = Observable.interval(30, TimeUnit.SECONDS)
            .flatMap { getMatchStatisticData(matchId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }

        // Received statistics are not forwarded anywhere. Any error ends the interval stream, so
        // polling stops after the first failure.
        val observer = object : DisposableObserver<MatchStatisticModel>() {
            override fun onNext(data: MatchStatisticModel) {
            }

            override fun onError(e: Throwable) {
                Log.e("AppError", Log.getStackTraceString(e))
                when (e) {
                    is UnknownHostException,
                    is SocketTimeoutException -> {
                    }
                }
            }

            override fun onComplete() {
            }
        }
        // subscribeWith returns the same observer, which is kept both here and in disposables.
        timerDisposible = observable.subscribeWith(observer)
        timerDisposible?.let { disposables.add(it) }
    }
}
