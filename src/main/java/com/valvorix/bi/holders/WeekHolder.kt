/*
 * Reuses CalendarHolder as it is, passing the view and callback straight through.
 */
package com.valvorix.bi.holders

import android.view.View
import com.valvorix.bi.adapter.callback.CalendarCallback

class WeekHolder(view: View, callback: CalendarCallback) : CalendarHolder(view,callback) {

}
