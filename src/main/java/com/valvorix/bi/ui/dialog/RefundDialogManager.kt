/*
 * Wraps the refund dialogs for one context and keeps a single progress dialog, created on first
 * use. That dialog is shown after the user confirms or retries a refund, and the caller later
 * queries or dismisses it.
 */
package com.valvorix.bi.ui.dialog

import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog

class RefundDialogManager(private val context: Context) {

    private val refundProgressDialog: Lazy<MaterialDialog> = lazy {
        context.getRefundProgressDialog()
    }

    private fun getRefundProgressDialog(): MaterialDialog {
        return refundProgressDialog.value
    }

    fun showRefundDialog(onRefund: () -> Unit) {
        context.showCanRefundDialog {
            getRefundProgressDialog().show()
            onRefund()
        }
    }

    /**
     * Here onRefund runs before the progress dialog appears, which is the reverse of the order in
     * showRefundDialog.
     */
    fun showRefundErrorNoInternetDialog(onRefund: () -> Unit) {
        context.showErrorNoInternetDialog {
            onRefund()
            getRefundProgressDialog().show()
        }
    }

    fun showRefundSuccessDialog() {
        context.showRefundSuccessDialog()
    }

    /**
     * Calling this before any refund still creates the dialog, and the result is then false.
     */
    fun isProgressShow(): Boolean {
        return getRefundProgressDialog().isShowing
    }

    fun dismissRefundProgressDialog() {
        getRefundProgressDialog().dismiss()
    }
}
