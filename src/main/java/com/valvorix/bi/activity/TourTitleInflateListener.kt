/*
 * Configures the settings tour showcase overlay once it is inflated. It sets the money tour title
 * text, then waits for a layout pass. After that pass, it moves the overlay vertically to a
 * position computed from the focused TextView.
 */
package com.valvorix.bi.activity

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.valvorix.bi.R
import com.valvorix.bi.ui.fancy.Utils
import me.toptas.fancyshowcase.OnViewInflateListener

internal class TourTitleInflateListener(
        private val focusView: TextView,
        private val activity: SettingsActivity
) : OnViewInflateListener {

    override fun onViewInflated(view: View) {
        view.findViewById<TextView>(R.id.tv_title).text = activity.getString(R.string.tour_settings_money)
        view.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first, so the repositioning runs only once, on the
                // first layout, when the view has measured sizes.
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val y = Utils.getYPositionFromBottomToTitle(focusView, view)
                view.y = y
            }
        })
    }
}
