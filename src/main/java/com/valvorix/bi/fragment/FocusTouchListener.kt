/*
 * Turns each touch event on the focused area into a click on matchView, and returns performClick's
 * result as the consumed flag.
 */
package com.valvorix.bi.fragment

import android.view.MotionEvent
import android.view.View

internal class FocusTouchListener(private val matchView: View): View.OnTouchListener {

  override fun onTouch(v: View?, event: MotionEvent?) = matchView.performClick()
}
