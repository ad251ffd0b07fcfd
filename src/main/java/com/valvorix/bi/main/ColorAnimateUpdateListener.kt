/*
 * Tints a TextView's background on each animation frame, using the animated Float as the alpha
 * applied to one fixed colour.
 */
package com.valvorix.bi.main

import android.animation.ValueAnimator
import android.graphics.PorterDuff
import android.widget.TextView
import com.valvorix.bi.utils.animation.AnimationUtils

private class ColorAnimateUpdateListener(private val color: Int, private val textView: TextView) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animator: ValueAnimator) {
            // The animator must run over Float values, or this cast throws.
            val alpha = animator.animatedValue as Float
            // SRC_ATOP paints the colour only where the background is already drawn, so the
            // drawable's shape is kept.
            textView.background.setColorFilter(AnimationUtils.adjustAlpha(color, alpha), PorterDuff.Mode.SRC_ATOP)

            // Fully faded out: drop the tint entirely
            if(alpha == 0f)
                textView.background.colorFilter = null
        }
    }
