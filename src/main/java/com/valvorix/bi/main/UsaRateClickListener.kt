/*
 * Marks the USA option as chosen by checking its radio button and writing "usa" into the shared
 * selection reference, then reports a CHANGE_ODDS event with fixed "from_eur_to_usa" and "all"
 * parameters through the activity.
 */
package com.valvorix.bi.main

import android.app.AlertDialog
import android.view.View
import android.widget.RadioButton
import com.valvorix.bi.R
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import kotlin.jvm.internal.Ref

class UsaRateClickListener(private val dialog : AlertDialog, private val selectedRateType : Ref.ObjectRef<String>, private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.findViewById<RadioButton>(R.id.rbUsa).isChecked = true
        selectedRateType.element = "usa"
        activity.onAnalyticsEvent(Event.CHANGE_ODDS.applyWithParam("from_eur_to_usa"),
                Screen.PREDICTIONS.applyWithParam("all"))
    }
}
