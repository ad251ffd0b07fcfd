/*
 * Turns a touch on the attached view into a click on the refund text, but only while that text is
 * activated.
 */
package com.valvorix.bi.activity

import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.valvorix.bi.R

internal class TxtRefundTouchListener(private val activity: SettingsActivity) : View.OnTouchListener {

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // If the text is inactive, the listener returns false. The event is then left unconsumed,
        // so normal touch handling continues.
        return if (activity.findViewById<TextView>(R.id.txtRefund).isActivated) {
            activity.findViewById<TextView>(R.id.txtRefund).performClick()
        } else {
            false
        }
    }
}
