/*
 * Single hook that receives the CalendarHolder whose click occurred.
 */
package com.valvorix.bi.adapter.callback

import com.valvorix.bi.holders.CalendarHolder

abstract class CalendarCallback {
    abstract fun onClick(holder: CalendarHolder)
}
