package com.valvorix.bi.ui.dialog

import android.view.View
import com.valvorix.bi.data.body.BetPlaceRequestBody

/**
 * What the screens that place bets show for a refused bet. A retry places the refused body again through [placeBet];
 * a changed rate is first taken into the body and the bet sheet.
 */
class BetErrorDialogs(
        private val dialogManager: BetDialogManager,
        private val betDialog: () -> BetBottomSheetBehavior<View>,
        private val body: () -> BetPlaceRequestBody?,
        private val placeBet: (BetPlaceRequestBody) -> Unit
) {

    fun onMoneyError() {
        dialogManager.dismissBetProgressDialog()
        dialogManager.showNotEnoughMoneyDialog(body()?.amount ?: 0)
    }

    fun onMatchFinishedError() {
        dialogManager.dismissBetProgressDialog()
        dialogManager.showBetErrorMatchEndedDialog { betDialog().hide() }
    }

    fun onMatchStartedError() {
        dialogManager.dismissBetProgressDialog()
        dialogManager.showBetErrorMatchStartedDialog { betDialog().hide() }
    }

    fun onBetLimitError() {
        dialogManager.dismissBetProgressDialog()
        dialogManager.showBetLimitErrorDialog()
    }

    fun onRateChangedError(newRate: Float?) {
        dialogManager.dismissBetProgressDialog()
        val body = body() ?: return
        if (newRate == null) {
            dialogManager.showBetErrorServerFailDialog { placeBet(body) }
        } else {
            dialogManager.showBetErrorRateChangedDialog(newRate, body) {
                body.rate = newRate
                betDialog().setRate(newRate)
                placeBet(body)
            }
        }
    }

    fun onBetPlaceConnectionError() {
        dialogManager.dismissBetProgressDialog()
        body()?.let { body -> dialogManager.showBetErrorNoInternetDialog { placeBet(body) } }
    }

    /** A bet failure other than the known ones, once a bet was placed. */
    fun onServerError() {
        body()?.let { body ->
            dialogManager.dismissBetProgressDialog()
            dialogManager.showBetErrorServerFailDialog { placeBet(body) }
        }
    }
}
