/*
 * Shows a guided tour highlight over the match list's menu icon, built with
 * CustomFancyShowCaseView, and only once. TourViewInflateListener fills in and positions the tour
 * text, and FocusTouchListener passes taps on the highlight through to the icon.
 */
package com.valvorix.bi.fragment

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.valvorix.bi.R
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.ui.fancy.CustomFancyShowCaseView
import me.toptas.fancyshowcase.FocusShape

internal class InitTourRunnable(val matchListFragment: MatchListFragment): Runnable {

  override fun run() {
    val userScrollChanged = (matchListFragment.getMatchCenterFragment() as? MatchCenterFragment)?.userScrollChange
    val mainUserScrollChange = (matchListFragment.activity as? MainActivity)?.userScrollChange

    // Comparing with false means a null flag also blocks the tour, for example when there is no
    // MatchCenterFragment or the host is not MainActivity.
    if (matchListFragment.isResumed && userScrollChanged == false && mainUserScrollChange == false) {
      (matchListFragment.view?.findViewById<ConstraintLayout>(R.id.ltMatchList))?.findViewById<View>(R.id.imMenu)?.apply {

        CustomFancyShowCaseView.Builder(matchListFragment.activity)
                .customView(R.layout.item_tour, TourViewInflateListener(this, this@InitTourRunnable))
                .focusOn(this)
                .focusShape(FocusShape.ROUNDED_RECTANGLE)
                .focusViewClickListener(FocusTouchListener(this))
                .showOnce("tour_match")
                .build()
                .show()
      }
    }
  }
}
