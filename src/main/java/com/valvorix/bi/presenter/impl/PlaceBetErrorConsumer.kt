/*
 * Turns a failed bet placement into the matching view callback. Known bet exceptions are checked
 * first, then connection errors, and anything else becomes a generic inner error.
 */
package com.valvorix.bi.presenter.impl

import com.valvorix.bi.exceptions.bets.BetLimitException
import com.valvorix.bi.exceptions.bets.MatchEndedException
import com.valvorix.bi.exceptions.bets.MatchStartedException
import com.valvorix.bi.exceptions.bets.NotEnoughCreditsException
import com.valvorix.bi.exceptions.bets.RateChangeException
import com.valvorix.bi.utils.UtilsFunctions
import io.reactivex.functions.Consumer

class PlaceBetErrorConsumer(private val parent: PlaceBetRequest) : Consumer<Throwable> {
    override fun accept(t: Throwable?) {
        parent.run {
            presenter.run {
                // The checks run from top to bottom and stop at the first match, so a bet
                // exception never reaches the connection test.
                if (t is BetLimitException) {
                    view.onBetLimitError()
                } else if (t is MatchEndedException) {
                    view.onMatchFinishedError()
                } else if (t is MatchStartedException) {
                    view.onMatchStartedError()
                } else if (t is NotEnoughCreditsException) {
                    view.onMoneyError()
                } else if (t is RateChangeException) {
                    // Only a rate change carries data: the new rate goes to the view.
                    view.onRateChangedError(t.newRate)
                } else if (UtilsFunctions.isConnectionError(t!!)) {
                    view.onBetPlaceConnectionError()
                } else {
                    view.onInnerError()
                }
            }
        }
    }
}
