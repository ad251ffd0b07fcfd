/*
 * Shows a bottom sheet listing complaint reasons. Tapping any of the five rows reports the
 * matching ComplaintType to the listener passed in, then closes the sheet. The layout is inflated
 * once when the dialog is built, and all rows are wired in init before it becomes the sheet's
 * content.
 */
package com.valvorix.bi.ui.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.valvorix.bi.R
import com.valvorix.bi.type.ComplaintType

class ComplaintBottomDialog(
    context: Context,
    private val complaintClickListener: (ComplaintType) -> Unit,
) : BottomSheetDialog(context) {

    /**
     * The layout is inflated with no parent, so it is attached only through setContentView at the
     * end of init.
     */
    private val view = View.inflate(context, R.layout.dialog_complaint_reason, null)

    init {
        view.findViewById<TextView>(R.id.dialog_complaint_reason__spam).setOnClickListener {
            complaintClickListener.invoke(ComplaintType.SPAM)
            // The listener runs before dismiss, so the caller gets the chosen reason even though
            // the sheet closes on the same tap; the other four rows follow the same order.
            dismiss()
        }
        view.findViewById<TextView>(R.id.dialog_complaint_reason__user_censor).setOnClickListener {
            complaintClickListener.invoke(ComplaintType.USER_CENSOR)
            dismiss()
        }
        view.findViewById<TextView>(R.id.dialog_complaint_reason__swears).setOnClickListener {
            complaintClickListener.invoke(ComplaintType.SWEARS)
            dismiss()
        }
        view.findViewById<TextView>(R.id.dialog_complaint_reason__fraud).setOnClickListener {
            complaintClickListener.invoke(ComplaintType.FRAUD)
            dismiss()
        }
        view.findViewById<TextView>(R.id.dialog_complaint_reason_other).setOnClickListener {
            complaintClickListener.invoke(ComplaintType.OTHER)
            dismiss()
        }

        setContentView(view)
    }
}
