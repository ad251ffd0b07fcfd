package com.valvorix.bi.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.os.Handler
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.TextView
import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.data.body.BetPlaceRequestBody
import com.valvorix.bi.listeners.OnAnalyticsListener
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.getColorFromCode
import com.valvorix.bi.utils.isAdAvailable
import org.jetbrains.anko.browse
import org.jetbrains.anko.dip

/**
 * Bet and email progress dialogs are created once per manager and reused. Every other dialog is
 * built anew on each call.
 */
class BetDialogManager constructor(val context: Context) : OnAnalyticsListener {
    private lateinit var emailConfirmationProcessDialog: AlertDialog
    /**
     * Marks that emailConfirmationProcessDialog has been assigned. Touching the lateinit field
     * earlier would throw UninitializedPropertyAccessException.
     */
    private var processDialogInitialized = false
    private val betProgressDialog = DialogFactory.getDialog(context, DialogEnum.DIALOG_BET_PLACE_PROGRESS)
    private val emailConfirmationProgressDialog = DialogFactory.getDialog(context, DialogEnum.DIALOG_EMAIL_CONFIRMATION_PROGRESS)

    fun showBetProgressDialog() {
        betProgressDialog.show()
    }

    fun dismissBetProgressDialog() {
        betProgressDialog.dismiss()
    }

    fun showNotEnoughMoneyDialog(
            betCost: Int
    ) {
        // Declared before assignment so the callback can refer to the dialog it belongs to.
        var dialog: AlertDialog? = null
        dialog = DialogFactory.getDialog(context, DialogEnum.DIALOG_BET_PLACE_ERROR_NOT_ENOUGH_MONEY, object : BetPlaceDialogResultCallback() {
            override fun onAction() {
                dialog?.dismiss()
            }

            override fun onCancel() {
                dialog?.dismiss()
            }
        })
        // Shown before findViewById, since the dialog's content views exist only once it is shown.
        dialog.show()
        dialog.findViewById<TextView>(R.id.txtSubtitle).text =
                context.getString(R.string.dialog_not_enough_money_subtitle, betCost)
        // Without a profile the description keeps its layout text.
        App.instance.profile?.let {
            dialog.findViewById<TextView>(R.id.txtDescription).text =
                    context.getString(R.string.dialog_not_enough_money_description, it.balance)
        }
    }

    fun showBetErrorServerFailDialog(
            function: () -> Unit
    ) {
        var dialog: AlertDialog? = null
        dialog = DialogFactory.getDialog(context, DialogEnum.DIALOG_BET_PLACE_ERROR_SERVER_FAIL, object : BetPlaceDialogResultCallback() {
            override fun onAction() {
                // Retry order: rerun the request, close this dialog, then show the shared progress
                // dialog again.
                function()
                dialog?.dismiss()
                betProgressDialog.show()
            }

            override fun onCancel() {
                dialog?.dismiss()
            }
        })
        dialog.show()
    }

    fun showSuccessDialog(
            showAd: Boolean,
            adsModel: AdsModel,
            screen: Map<String, Any>
    ) {
        val dialog: AlertDialog = DialogFactory.getDialog(context, DialogEnum.DIALOG_BET_PLACE_SUCCESS)
        dialog.show()

        if (isAdAvailable(adsModel) && showAd) {
            adsModel.nativeCustomTemplateAd?.recordImpression()
            val txtSponsorTitle = dialog.findViewById<TextView>(R.id.txtSponsorTitle)
            val txtRepeatBet = dialog.findViewById<TextView>(R.id.txtRepeatBet)
            txtSponsorTitle.visibility = VISIBLE
            txtSponsorTitle.text = adsModel.text
            txtSponsorTitle.setTextColor(getColorFromCode(adsModel.textColor))
            txtRepeatBet.visibility = VISIBLE
            txtRepeatBet.text = adsModel.buttonTitle
            txtRepeatBet.setTextColor(getColorFromCode(adsModel.buttonTitleColor))
            txtRepeatBet.background = UtilsFunctions.createRoundRectShapeDrawable(context.dip(2), getColorFromCode(adsModel.buttonBackgroundColor))
            txtRepeatBet.setOnClickListener {
                // A missing provider is logged as an empty string.
                onAnalyticsEvent(Event.AD_CLICK.applyWithBiParams(adsModel.provider ?: "", "after_bet"), screen)
                // Without a url the click is logged but not forwarded to the ad or browser.
                adsModel.url?.let { url ->
                    adsModel.nativeCustomTemplateAd?.performClick("Image")
                    context.browse(url, false)
                }
            }
        } else {
            // Without a shown ad, both sponsor views are hidden so no blank space remains.
            dialog.findViewById<TextView>(R.id.txtSponsorTitle).visibility = GONE
            dialog.findViewById<TextView>(R.id.txtRepeatBet).visibility = GONE
        }
        dialog.isCancelable = true
        // The success dialog closes by itself after three seconds
        Handler().postDelayed({
            dialog.dismiss()
        }, 3000)
    }

    fun showBetErrorNoInternetDialog(function: () -> Unit) {
        var dialog: AlertDialog? = null
        dialog = DialogFactory.getDialog(context, DialogEnum.DIALOG_BET_PLACE_ERROR_NO_INTERNET, object : BetPlaceDialogResultCallback() {
            override fun onAction() {
                function()
                dialog?.dismiss()
                betProgressDialog.show()
            }

            override fun onCancel() {
                dialog?.dismiss()
            }
        })
        dialog.show()

    }

    fun showBetErrorMatchStartedDialog(function: () -> Unit) {
        var dialog: AlertDialog? = null
        dialog = DialogFactory.getDialog(context, DialogEnum.DIALOG_BET_PLACE_ERROR_MATCH_STARTED, object : BetPlaceDialogResultCallback() {
            override fun onCancel() {
                dialog?.dismiss()
            }

            // Unlike the retry dialogs, no progress dialog is shown here.
            override fun onAction() {
                dialog?.dismiss()
                function()
            }
        })
        dialog.show()
    }

    fun showBetErrorMatchEndedDialog(function: () -> Unit) {
        var dialog: AlertDialog? = null
        dialog = DialogFactory.getDialog(context, DialogEnum.DIALOG_BET_PLACE_ERROR_MATCH_FINISHED, object : BetPlaceDialogResultCallback() {
            override fun onCancel() {
                dialog?.dismiss()
            }

            override fun onAction() {
                dialog?.dismiss()
                function()
            }
        })
        dialog.show()
    }

    fun showBetErrorRateChangedDialog(
            newRate: Float,
            betPlaceRequestBody: BetPlaceRequestBody,
            function: () -> Unit
    ) {
        var dialog: AlertDialog? = null
        dialog = DialogFactory.getDialog(context, DialogEnum.DIALOG_BET_PLACE_ERROR_RATE_CHANGED, object : BetPlaceDialogResultCallback() {
            override fun onCancel() {
                dialog?.dismiss()
            }

            override fun onAction() {
                dialog?.dismiss()
                // Progress is shown before resubmitting so it covers the new request.
                betProgressDialog.show()
                function()
            }
        })
        dialog.show()
        dialog.findViewById<TextView>(R.id.txtOldRate).text = "${betPlaceRequestBody.rate}"
        dialog.findViewById<TextView>(R.id.txtNewRate).text = "$newRate"
        // Win amount is amount times the new rate, e.g. 100 * 1.5 gives "150.0" followed by the
        // currency string.
        dialog.findViewById<TextView>(R.id.txtNewWinAmount).text = "${betPlaceRequestBody.amount * newRate}${context.getString(R.string.betty)}"
    }

    fun showBetLimitErrorDialog() {
        var dialog: AlertDialog? = null
        dialog = DialogFactory.getDialog(context, DialogEnum.DIALOG_BET_PLACE_ERROR_BET_LIMIT, object : BetPlaceDialogResultCallback() {
            override fun onCancel() {
                dialog?.dismiss()
            }

            override fun onAction() {
                dialog?.dismiss()
            }
        })
        dialog.show()
    }

    fun showEmailConfirmationProgressDialog() {
        // Once the process dialog has been created, it is closed before showing progress.
        if (processDialogInitialized) dismissEmailConfirmationProcessDialog()
        emailConfirmationProgressDialog.show()
    }

    /**
     * Each call replaces the stored dialog. An earlier instance can no longer be dismissed through
     * this field.
     */
    fun showEmailConfirmationProcessDialog(action: () -> Unit) {
        emailConfirmationProcessDialog = DialogFactory.getDialog(context, DialogEnum.DIALOG_EMAIL_CONFIRMATION_PROCESS, object : BetPlaceDialogResultCallback() {
            override fun onCancel() {
                // onAction leaves the dialog open. showEmailConfirmationProgressDialog closes it.
                dismissEmailConfirmationProcessDialog()
            }

            override fun onAction() {
                action()
            }
        })
        processDialogInitialized = true
        emailConfirmationProcessDialog.show()
    }

    /**
     * Call only after showEmailConfirmationProcessDialog has run at least once.
     */
    fun dismissEmailConfirmationProcessDialog() {
        emailConfirmationProcessDialog.dismiss()
    }

    fun dismissEmailConfirmationProgressDialog() {
        emailConfirmationProgressDialog.dismiss()
    }

    fun showEmailConfirmationSuccessDialog() {
        // The progress dialog is closed before the result is shown.
        dismissEmailConfirmationProgressDialog()
        var dialog: AlertDialog? = null
        dialog = DialogFactory.getDialog(context, DialogEnum.DIALOG_EMAIL_CONFIRMATION_SUCCESS, object : BetPlaceDialogResultCallback() {
            // Cancel takes no action.
            override fun onCancel() {}

            override fun onAction() {
                dialog?.dismiss()
            }
        })
        dialog.show()
    }

    /**
     * No screen data of its own. showSuccessDialog passes the screen explicitly.
     */
    override fun getScreenAnalytics(): Map<String, Any> = emptyMap()
    override fun onAnalyticsEvent(event: Map<String, Any>, screen: Map<String, Any>) = Analytics.event(event, screen)
}
