/*
 * On click, switches the main activity to its rating fragment, then dismisses the dialog that
 * hosted the button.
 */
package com.valvorix.bi.main

import android.app.AlertDialog
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager

class RatingFragmentClickListener(private val dialog: AlertDialog, private val activity: MainActivity, manager: LinearLayoutManager, list: List<*>) : View.OnClickListener {
        override fun onClick(view: View) = activity.run {
            setRatingFragment()
            dialog.dismiss()
        }
    }
