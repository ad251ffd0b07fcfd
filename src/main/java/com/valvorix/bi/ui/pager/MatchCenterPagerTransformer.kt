/*
 * Links the match list and live pages during a swipe. As a page moves left, the match fragment's
 * additional view and its shadow slide up by their height times the offset. As a page moves right,
 * the live fragment's additional view grows in height.
 */
package com.valvorix.bi.ui.pager

import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.valvorix.bi.fragment.LiveFragment
import com.valvorix.bi.fragment.MatchListFragment
import org.jetbrains.anko.dip

class MatchCenterPagerTransformer(private val match: MatchListFragment, private val live: LiveFragment) : ViewPager.PageTransformer {

    override fun transformPage(view: View, f: Float) {
        if (f < -1) {
            view.alpha = 1f
        } else if (f < 0) {

            match.getAdditional()?.let {
                // The offset is negative here, so the view moves up. For example, f = -0.5 with a
                // 100 px height moves it up 50 px.
                it.translationY = it.height * f
                match.getAdditionalShadow()?.translationY = it.height * f
            }

        } else if (f > 0) {

            if (f < 1) {
                live.getAdditional()?.let {
                    // The height grows linearly from 0 to 36dp. For example, f = 0.5 gives 18dp.
                    val height = view.context.dip(36) * f
                    it.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height.toInt())
                }
            } else {
                match.getAdditional()?.translationY = 0f
            }

        } else {
            view.alpha = 1f
        }
    }

}
