/*
 * Hides the wrapped AlertDialog on every click of the attached view.
 */
package com.valvorix.bi.activity

import android.app.AlertDialog
import android.view.View

internal class DialogDismissListener(private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View) {
        dialog.hide()
    }
}
