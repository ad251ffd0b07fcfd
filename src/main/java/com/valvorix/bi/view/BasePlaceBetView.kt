/*
 * Shared failure callbacks for placing a bet, from money and match state to a changed rate whose
 * new value may be null.
 */
package com.valvorix.bi.view

interface BasePlaceBetView : ErrorView {
    fun onMoneyError()

    fun onMatchFinishedError()

    fun onMatchStartedError()

    fun onBetLimitError()

    fun onRateChangedError(newRate: Float?)

    fun onBetPlaceConnectionError()
}
