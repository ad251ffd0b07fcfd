/*
 * Shows the date picker in a bottom sheet instead of a centred dialog.
 */
package com.valvorix.bi.ui.calendar.picker

import android.app.Dialog
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The [DatePickerDialog] shown as a bottom sheet.
 */
class BottomSheetDatePickerDialog : DatePickerDialog() {

    /**
     * The fragment's own theme is passed on to the sheet.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = BottomSheetDialog(requireContext(), theme)

    companion object {
        /**
         * monthOfYear counts from 0, as in [java.util.Calendar].
         */
        fun newInstance(listener: OnDateSetListener, year: Int, monthOfYear: Int, dayOfMonth: Int): BottomSheetDatePickerDialog {
            val dialog = BottomSheetDatePickerDialog()
            // The listener and date are stored before the dialog is shown, so the calendar opens
            // on that day.
            dialog.initialize(listener, year, monthOfYear, dayOfMonth)
            return dialog
        }
    }
}
