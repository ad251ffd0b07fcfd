/*
 * A calendar day cell that exposes its day-number and day-name labels and reports taps on its root
 * to a CalendarCallback.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R
import com.valvorix.bi.adapter.callback.CalendarCallback

/**
 * The class is open so other holders can extend it and keep the click wiring.
 */
open class CalendarHolder(view: View, callback: CalendarCallback) : RecyclerView.ViewHolder(view) {

    private val ltRoot: LinearLayout = view.findViewById(R.id.ltRoot)
    var txtDayNumber: TextView = view.findViewById(R.id.txtDay)
        private set
    var txtDayName: TextView = view.findViewById(R.id.txtDayName)
        private set

    init {
        // The holder itself is passed, so the callback can read its position and labels.
        ltRoot.setOnClickListener { callback.onClick(this) }
    }
}
