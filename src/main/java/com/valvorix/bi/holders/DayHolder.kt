/*
 * Adds no members; all behaviour comes from CalendarHolder with the given callback.
 */
package com.valvorix.bi.holders

import android.view.View

import com.valvorix.bi.adapter.callback.CalendarCallback

class DayHolder(
    view: View,
    callback: CalendarCallback
) : CalendarHolder(view, callback)
