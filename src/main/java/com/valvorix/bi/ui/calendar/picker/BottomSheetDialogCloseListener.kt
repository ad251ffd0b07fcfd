/*
 * Declares a single no-argument onClose callback for implementers to receive a close event.
 */
package com.valvorix.bi.ui.calendar.picker

interface BottomSheetDialogCloseListener {
    fun onClose()
}
