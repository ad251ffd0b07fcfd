/*
 * Marks the European option as chosen by checking its radio button and writing "euro" into the
 * shared selection reference; nothing is applied until a separate confirm step.
 */
package com.valvorix.bi.main

import android.app.AlertDialog
import android.view.View
import android.widget.RadioButton
import com.valvorix.bi.R
import kotlin.jvm.internal.Ref

class EuroRateClickListener(private val dialog : AlertDialog, private val selectedRateType : Ref.ObjectRef<String>) : View.OnClickListener {
    override fun onClick(v: View?) {
        dialog.findViewById<RadioButton>(R.id.rbEuropean).isChecked = true
        selectedRateType.element = "euro"
    }
}
