/*
 * Starts the settings tour by focusing a showcase on the refund text with a rounded-rectangle
 * cutout, a custom tour layout and a click handler.
 */
package com.valvorix.bi.activity

import android.widget.TextView
import com.valvorix.bi.R
import com.valvorix.bi.ui.fancy.CustomFancyShowCaseView
import me.toptas.fancyshowcase.FocusShape

class SettingsInitTourRunnable(private val activity: SettingsActivity): Runnable {

    override fun run() {
        // If the current layout has no such view, no tour is shown.
        val txtRefund = activity.findViewById<TextView>(R.id.txtRefund) ?: return
        CustomFancyShowCaseView.Builder(activity)
            .customView(R.layout.item_tour, TourTitleInflateListener(txtRefund, activity))
            .focusOn(txtRefund)
            .focusShape(FocusShape.ROUNDED_RECTANGLE)
            .focusViewClickListener(TxtRefundTouchListener(activity))
            .build()
            .show()
    }
}
