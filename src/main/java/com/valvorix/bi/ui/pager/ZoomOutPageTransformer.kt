/*
 * Shrinks each page toward a 0.9 scale and fades it toward 0.5 alpha as it moves off centre, and
 * fully hides pages more than one position away.
 */
package com.valvorix.bi.ui.pager

import android.view.View
import androidx.viewpager.widget.ViewPager

class ZoomOutPageTransformer : ViewPager.PageTransformer {

    override fun transformPage(view: View, f: Float) {
        val w = view.width
        val h = view.height

        if (f < -1) {
            view.alpha = 0f
        } else if (f <= 1) {

            val scale = Math.max(MIN_SCALE, 1 - Math.abs(f))
            // The vertical (s) and horizontal (d) shrink margins. For example, f = 0.5 clamps
            // scale to 0.9, so a 1000 px wide page gives d = 50.
            val s = (1 - scale) * h / 2
            val d = (1 - scale) * w / 2

            if (f < 0) {
                // Pulls a scaled page back toward the centre so neighbouring pages don't leave a
                // gap.
                view.translationX = d - s / 2
            } else {
                view.translationX = -d + s / 2
            }
            view.scaleX = scale
            view.scaleY = scale
            // Maps scale 0.9..1 linearly onto alpha 0.5..1. For example, f = 0.05 gives scale
            // 0.95, and that gives alpha 0.75.
            view.alpha = MIN_ALPHA + (scale - MIN_SCALE) / (1 - MIN_SCALE) * (1 - MIN_ALPHA)

        } else {
            view.alpha = 0f
        }
    }

    companion object {
        private val MIN_SCALE = 0.9f
        private val MIN_ALPHA = 0.5f
    }
}
