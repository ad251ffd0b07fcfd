/*
 * Applies the rate type chosen in the dialog by reading the shared reference when the apply button
 * is clicked, then closes the dialog.
 */
package com.valvorix.bi.main

import android.app.AlertDialog
import android.view.View
import kotlin.jvm.internal.Ref

class ApplyRateClickListener(private val dialog: AlertDialog, private val currentRateType : String, private val selectedRateType: Ref.ObjectRef<String>, private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The activity is told only when the choice differs from the type captured at
        // construction, so reselecting "euro" while "euro" is current sends nothing.
        if (currentRateType != selectedRateType.element) {
            activity.notifyRateTypeChanged(selectedRateType.element)
        }
        dialog.dismiss()
    }
}
