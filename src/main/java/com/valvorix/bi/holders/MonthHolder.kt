/*
 * Passes its view and calendar callback straight to CalendarHolder.
 */
package com.valvorix.bi.holders

import android.view.View
import com.valvorix.bi.adapter.callback.CalendarCallback

class MonthHolder(view: View, callback: CalendarCallback) : CalendarHolder(view, callback)
