/*
 * Closes the dialog on click without reading or changing any rate selection.
 */
package com.valvorix.bi.main

import android.app.AlertDialog
import android.view.View

class DismissPopupClickListener(private val dialog: AlertDialog) : View.OnClickListener {

    override fun onClick(v: View?) {
        dialog.dismiss()
    }
}
