/*
 * Builds an AlertDialog for the bet placement and email confirmation flows from a DialogEnum
 * value. Each branch inflates its own layout and may wire one or two TextViews to the callback's
 * onAction and onCancel. It also decides whether back or an outside tap may cancel the dialog. The
 * dialog is returned without being shown, and none of the click listeners dismiss it, so showing
 * and closing it is left to the caller.
 */
package com.valvorix.bi.ui.dialog

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.valvorix.bi.R

object DialogFactory {

    /**
     * With the default null callback, every tap still reaches its listener, but the safe calls
     * make it do nothing.
     */
    fun getDialog(
        context: Context?,
        type: DialogEnum,
        callback: BetPlaceDialogResultCallback? = null
    ): AlertDialog {
        val builder = AlertDialog.Builder(context)

        when (type) {
            // Not cancelable and without buttons, so this progress dialog closes only when code
            // dismisses it.
            DialogEnum.DIALOG_BET_PLACE_PROGRESS -> {
                builder.setView(View.inflate(context, R.layout.dialog_bet_place_progress, null))
                builder.setCancelable(false)
            }

            // Has no click handlers, so the user closes it with back or an outside tap, which is
            // allowed here.
            DialogEnum.DIALOG_BET_PLACE_SUCCESS -> {
                builder.setView(View.inflate(context, R.layout.dialog_bet_place_success, null))
                builder.setCancelable(true)
            }

            // The change-current-bet view maps to onAction and the cancel-bet view to onCancel.
            // Cancelling with back or an outside tap calls neither.
            DialogEnum.DIALOG_BET_PLACE_ERROR_RATE_CHANGED -> {
                val view =
                    View.inflate(context, R.layout.dialog_bet_place_error_rate_changed, null)
                view.findViewById<TextView>(R.id.dialog_bet_place_change_current_bet)
                    .setOnClickListener { callback?.onAction() }
                view.findViewById<TextView>(R.id.dialog_bet_place_cancel_bet)
                    .setOnClickListener { callback?.onCancel() }
                builder.setView(view)
                builder.setCancelable(true)
            }

            // The action button uses the dialog_email_confirmation_close_success id in this
            // layout. Lookups happen in the freshly inflated view only.
            DialogEnum.DIALOG_BET_PLACE_ERROR_MATCH_FINISHED -> {
                val view =
                    View.inflate(context, R.layout.dialog_bet_place_success_match_finished, null)
                view.findViewById<TextView>(R.id.dialog_email_confirmation_close_success)
                    .setOnClickListener { callback?.onAction() }
                view.findViewById<TextView>(R.id.dialog_bet_place_cancel_bet)
                    .setOnClickListener { callback?.onCancel() }
                builder.setView(view)
                builder.setCancelable(true)
            }

            // Same wiring as the match-finished case, but with its own layout.
            DialogEnum.DIALOG_BET_PLACE_ERROR_MATCH_STARTED -> {
                val view =
                    View.inflate(context, R.layout.dialog_bet_place_error_match_started, null)
                view.findViewById<TextView>(R.id.dialog_email_confirmation_close_success)
                    .setOnClickListener { callback?.onAction() }
                view.findViewById<TextView>(R.id.dialog_bet_place_cancel_bet)
                    .setOnClickListener { callback?.onCancel() }
                builder.setView(view)
                builder.setCancelable(true)
            }

            // The server-fail, no-internet and not-enough-money branches share the rate-changed
            // wiring and differ only in layout.
            DialogEnum.DIALOG_BET_PLACE_ERROR_SERVER_FAIL -> {
                val view =
                    View.inflate(context, R.layout.dialog_bet_place_error_server_fail, null)
                view.findViewById<TextView>(R.id.dialog_bet_place_change_current_bet)
                    .setOnClickListener { callback?.onAction() }
                view.findViewById<TextView>(R.id.dialog_bet_place_cancel_bet)
                    .setOnClickListener { callback?.onCancel() }
                builder.setView(view)
                builder.setCancelable(true)
            }

            DialogEnum.DIALOG_BET_PLACE_ERROR_NO_INTERNET -> {
                val view =
                    View.inflate(context, R.layout.dialog_bet_place_error_no_internet, null)
                view.findViewById<TextView>(R.id.dialog_bet_place_change_current_bet)
                    .setOnClickListener { callback?.onAction() }
                view.findViewById<TextView>(R.id.dialog_bet_place_cancel_bet)
                    .setOnClickListener { callback?.onCancel() }
                builder.setView(view)
                builder.setCancelable(true)
            }

            DialogEnum.DIALOG_BET_PLACE_ERROR_NOT_ENOUGH_MONEY -> {
                val view =
                    View.inflate(context, R.layout.dialog_bet_place_error_not_enough_money, null)
                view.findViewById<TextView>(R.id.dialog_bet_place_change_current_bet)
                    .setOnClickListener { callback?.onAction() }
                view.findViewById<TextView>(R.id.dialog_bet_place_cancel_bet)
                    .setOnClickListener { callback?.onCancel() }
                builder.setView(view)
                builder.setCancelable(true)
            }

            // Has a single button, so only onAction can fire. Backing out of this cancelable
            // dialog reports nothing to the callback.
            DialogEnum.DIALOG_BET_PLACE_ERROR_BET_LIMIT -> {
                val view =
                    View.inflate(context, R.layout.dialog_bet_place_bet_limit, null)
                view.findViewById<TextView>(R.id.dialog_bet_to_ok)
                    .setOnClickListener { callback?.onAction() }
                builder.setView(view)
                builder.setCancelable(true)
            }

            // Like the bet progress dialog, it cannot be cancelled by the user.
            DialogEnum.DIALOG_EMAIL_CONFIRMATION_PROGRESS -> {
                builder.setView(
                    View.inflate(
                        context,
                        R.layout.dialog_email_confirmation_progress,
                        null
                    )
                )
                builder.setCancelable(false)
            }

            // Not cancelable, so the user can leave only through the tap that calls onAction.
            DialogEnum.DIALOG_EMAIL_CONFIRMATION_SUCCESS -> {
                val view =
                    View.inflate(context, R.layout.dialog_email_confirmation_success, null)
                view.findViewById<TextView>(R.id.dialog_bet_success_txt)
                    .setOnClickListener { callback?.onAction() }
                builder.setView(view)
                builder.setCancelable(false)

            }

            // Accept maps to onAction and cancel to onCancel. Because back and outside taps are
            // blocked, one of these two buttons, or the caller, must end the dialog.
            DialogEnum.DIALOG_EMAIL_CONFIRMATION_PROCESS -> {
                val view = View.inflate(context, R.layout.dialog_bet_email_process, null)

                val acceptBtn: TextView =
                    view.findViewById(R.id.dialog_bet_confirm_bet)
                val cancelBtn: TextView =
                    view.findViewById(R.id.dialog_bet_place_cancel_bet)

                acceptBtn.setOnClickListener { callback?.onAction() }
                cancelBtn.setOnClickListener { callback?.onCancel() }

                builder.setView(view)
                builder.setCancelable(false)
            }
        }

        // create builds the configured dialog without displaying it; the caller calls show.
        return builder.create()
    }
}
