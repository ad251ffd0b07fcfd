package com.valvorix.bi.ui.calendar.picker

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CalendarView
import androidx.appcompat.app.AppCompatDialogFragment
import java.util.Calendar

/**
 * A dialog holding a month calendar. Picking a day hands a copy of that date to the
 * [OnDateSetListener] and closes the dialog; every close is reported to the close listener.
 */
open class DatePickerDialog : AppCompatDialogFragment() {

    interface OnDateSetListener {
        fun onDateSet(dialog: DatePickerDialog, date: Calendar)
    }

    private var onDateSetListener: OnDateSetListener? = null
    private var closeListener: BottomSheetDialogCloseListener? = null
    private val selectedDate = Calendar.getInstance()
    private var minYear = DEFAULT_MIN_YEAR
    private var maxYear = DEFAULT_MAX_YEAR
    private var calendarView: CalendarView? = null

    internal fun initialize(listener: OnDateSetListener, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        onDateSetListener = listener
        selectedDate.set(year, monthOfYear, dayOfMonth)
    }

    /**
     * Limits the calendar to the 1st of January of minYear through the 31st of December of
     * maxYear. It may be called before the dialog's view exists; it then applies on creation.
     */
    fun setYearRange(minYear: Int, maxYear: Int) {
        this.minYear = minYear
        this.maxYear = maxYear
        calendarView?.let { applyRange(it) }
    }

    fun setOnCloseListener(listener: BottomSheetDialogCloseListener) {
        closeListener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = CalendarView(inflater.context)
        applyRange(view)
        view.setOnDateChangeListener { _, year, month, dayOfMonth ->
            selectedDate.set(year, month, dayOfMonth)
            onDateSetListener?.onDateSet(this, selectedDate.clone() as Calendar)
            dismiss()
        }
        calendarView = view
        return view
    }

    override fun onDestroyView() {
        calendarView = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        closeListener?.onClose()
    }

    private fun applyRange(view: CalendarView) {
        val min = Calendar.getInstance().apply { set(minYear, Calendar.JANUARY, 1, 0, 0, 0) }
        val max = Calendar.getInstance().apply { set(maxYear, Calendar.DECEMBER, 31, 23, 59, 59) }
        view.minDate = min.timeInMillis
        view.maxDate = max.timeInMillis
        view.date = selectedDate.timeInMillis
    }

    companion object {
        private const val DEFAULT_MIN_YEAR = 1900
        private const val DEFAULT_MAX_YEAR = 2100
    }
}
