/*
 * Fills the inflated tour layout with the match-tour text and, after its first layout, sets its
 * vertical position from Utils.getYPositionToTitle for the highlighted menu view.
 */
package com.valvorix.bi.fragment

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.valvorix.bi.R
import com.valvorix.bi.ui.fancy.Utils
import me.toptas.fancyshowcase.OnViewInflateListener

internal class TourViewInflateListener(private val matchView: View,
                                       private val runnable: InitTourRunnable): OnViewInflateListener {

  override fun onViewInflated(view: View) {
    // getString needs the fragment held by the runnable to still be attached when the tour view
    // inflates.
    view.findViewById<TextView>(R.id.text).text = runnable.matchListFragment.getString(R.string.tour_match)

    // The position is computed in a layout callback because the newly inflated view has no size
    // yet.
    view.viewTreeObserver.addOnGlobalLayoutListener(object: ViewTreeObserver.OnGlobalLayoutListener {

      override fun onGlobalLayout() {
        // Position the tour view once, after its first layout pass
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
        view.y = Utils.getYPositionToTitle(matchView, view)
      }
    })
  }
}
