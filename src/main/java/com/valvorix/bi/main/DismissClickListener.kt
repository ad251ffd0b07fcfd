/*
 * Closes the given AlertDialog when the view it is attached to is clicked.
 */
package com.valvorix.bi.main

import android.app.AlertDialog
import android.view.View

private class DismissClickListener(private val dialog: AlertDialog) : View.OnClickListener {
        override fun onClick(view: View) {
            dialog.dismiss()
        }
    }
