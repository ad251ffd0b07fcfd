/*
 * Marks the fractional option as chosen, both on screen and by writing "fractional" into the
 * shared selection reference, then reports an odds-change analytics event through the activity.
 */
package com.valvorix.bi.main

import android.app.AlertDialog
import android.view.View
import android.widget.RadioButton
import com.valvorix.bi.R
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import kotlin.jvm.internal.Ref

class FractionalRateClickListener(private val dialog : AlertDialog, private val selectedRateType : Ref.ObjectRef<String>, private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.findViewById<RadioButton>(R.id.rbFractional).isChecked = true
        selectedRateType.element = "fractional"
        // Both parameters are constant strings, so every click logs the same event and screen pair
        // whichever type was selected before.
        activity.onAnalyticsEvent(Event.CHANGE_ODDS.applyWithParam("from_eur_to_uk"),
                Screen.PREDICTIONS.applyWithParam("all"))
    }
}
