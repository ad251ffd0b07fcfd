/*
 * Builds cancelable AlertDialogs from three layouts, all sharing one RateCallback wiring in
 * showDialog. Whichever like, dislike or ok buttons a layout contains report to the callback and
 * close the dialog. A back press or an outside tap reports onCancelClick.
 */
package com.valvorix.bi.utils

import android.app.AlertDialog
import android.content.Context
import android.view.View
import com.valvorix.bi.R
import com.valvorix.bi.adapter.callback.RateCallback

class DialogUtils(private val context: Context?) {

    fun showFullRateDialog(callback: RateCallback) {
        showDialog(View.inflate(context, R.layout.dialog_full_rate, null), callback)
    }

    fun showShortRateDialog(callback: RateCallback) {
        showDialog(View.inflate(context, R.layout.dialog_short_rate, null), callback)
    }

    fun showPasswordTokenSentDialog(callback: RateCallback) {
        showDialog(View.inflate(context, R.layout.dialog_password_token_sent, null), callback)
    }

    private fun showDialog(layout: View, callback: RateCallback) {
        val builder = AlertDialog.Builder(context)
        builder.setView(layout)
        builder.setCancelable(true)

        // The dialog is shown before the listeners are attached, because each click handler needs
        // this instance in order to dismiss it.
        val dialog = builder.show()

        // findViewById returns null when a layout lacks a button, and the safe call then skips it.
        layout.findViewById<View>(R.id.button_like)?.setOnClickListener {
            callback.onLikeClick()
            dialog.dismiss()
        }
        layout.findViewById<View>(R.id.button_dislike)?.setOnClickListener {
            callback.onDislikeClick()
            dialog.dismiss()
        }
        layout.findViewById<View>(R.id.button_ok)?.setOnClickListener {
            callback.onCancelClick()
            dialog.dismiss()
        }
        // dismiss() does not fire this listener, so the button handlers above never report twice.
        dialog.setOnCancelListener { callback.onCancelClick() }
    }
}
