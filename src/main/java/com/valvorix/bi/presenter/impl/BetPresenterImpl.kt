/*
 * Places a bet and loads a native ad at the same time, then passes both results to the view in one
 * call, or turns a failure into one of several view error callbacks. The repositories and view
 * come in through the constructor, and placeBet builds the whole stream inside launch.
 */
package com.valvorix.bi.presenter.impl

import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeCustomTemplateAd
import com.valvorix.bi.exceptions.bets.BetLimitException
import com.valvorix.bi.exceptions.bets.MatchEndedException
import com.valvorix.bi.exceptions.bets.MatchStartedException
import com.valvorix.bi.exceptions.bets.NotEnoughCreditsException
import com.valvorix.bi.exceptions.bets.RateChangeException
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.PlacedBetModel
import com.valvorix.bi.presenter.BetPresenter
import com.valvorix.bi.repository.AdsRepository
import com.valvorix.bi.repository.BetRepository
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.view.BetView
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import io.reactivex.subjects.PublishSubject

class BetPresenterImpl(private val repository: BetRepository,
                       private val adsRepository: AdsRepository,
                       val view: BetView) : BetPresenter {
    override val disposables = CompositeDisposable()

    override fun placeBet(oddsId: String, amount: Int, rate: Float, description: String?,
                          parentId: String?, isClosed: Boolean, loader: AdLoader,
                          request: AdRequest, source: PublishSubject<NativeCustomTemplateAd>) {
        launch {
            // Zip pairs the bet result with the first ad, so onPlacedBet fires only after both
            // sources have emitted; an error from either source ends the stream in the error
            // branch, and that includes a failed ad load.
            Observable.zip<PlacedBetModel, AdsModel, Pair<PlacedBetModel, AdsModel>>(
                    repository.placeBet(oddsId, amount, rate, description, parentId, isClosed).toObservable(),
                    adsRepository.loadAd(loader, request, source), BiFunction { model, ad -> Pair(model, ad) }
            ).subscribe({
                view.onPlacedBet(it.first, it.second)
            }, {
                // Typed bet exceptions are checked before the generic connection test, so the
                // connection check decides only for other throwables, and anything unmatched goes
                // to onInnerError.
                when {
                    it is BetLimitException -> view.onBetLimitError()
                    it is MatchEndedException -> view.onMatchFinishedError()
                    it is MatchStartedException -> view.onMatchStartedError()
                    it is NotEnoughCreditsException -> view.onMoneyError()
                    // The view gets the new rate carried by the exception.
                    it is RateChangeException -> view.onRateChangedError(it.newRate)
                    UtilsFunctions.isConnectionError(it) -> view.onBetPlaceConnectionError()
                    else -> view.onInnerError()
                }
            })
        }
    }
}
