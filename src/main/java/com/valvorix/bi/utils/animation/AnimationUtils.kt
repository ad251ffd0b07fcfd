/*
 * Animation helpers with no shared state. The three fade helpers set the view's final visibility
 * first, then play an accelerating AlphaAnimation over the given duration. adjustAlpha rescales
 * only a color's alpha channel. animationAlpha and fadeInOutAnimation animate the view's alpha
 * property. The tab helpers reuse animationAlpha, or write alpha directly, to dim an inactive
 * tab's custom view to 0.6 and show the active one at 1.0.
 */
package com.valvorix.bi.utils.animation

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation

import com.google.android.material.tabs.TabLayout

object AnimationUtils {

    fun animationFadeIn(view: View, duration: Long) {
        view.visibility = View.VISIBLE
        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.interpolator = AccelerateInterpolator()
        anim.duration = duration
        view.startAnimation(anim)
    }

    fun animationFadeOut(view: View, duration: Long) {
        // Visibility is switched before the fade starts, so layout treats the view as gone at once
        // rather than after the animation ends.
        view.visibility = View.GONE
        val anim = AlphaAnimation(1.0f, 0.0f)
        anim.interpolator = AccelerateInterpolator()
        anim.duration = duration
        view.startAnimation(anim)
    }

    /**
     * Fade out and hide the view while it keeps taking space
     */
    fun animationFadeOutInvisible(view: View, duration: Long) {
        view.visibility = View.INVISIBLE
        val anim = AlphaAnimation(1.0f, 0.0f)
        anim.interpolator = AccelerateInterpolator()
        anim.duration = duration
        view.startAnimation(anim)
    }

    fun adjustAlpha(color: Int, factor: Float): Int {
        // Only the alpha byte is scaled and rounded; e.g. 0x80FF0000 with factor 0.5 gives alpha
        // round(128 × 0.5) = 64, returning 0x40FF0000.
        val alpha = Math.round(Color.alpha(color) * factor)
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        return Color.argb(alpha, red, green, blue)
    }

    //方法：ViewAlpha动画
    fun animationAlpha(view: View, start: Float, finish: Float, duration: Long): View {
        view.alpha = start
        // Alpha jumps to start at once, then the ViewPropertyAnimator fades to finish; it starts
        // by itself on the next frame, so no start() call is needed.
        view.animate().alpha(finish).duration = duration
        return view
    }

    fun fadeInOutAnimation(view: View, duration: Long) {
        view.visibility = View.VISIBLE
        val animatorSet = AnimatorSet()
        // The set's duration applies to each child, so 600 gives a 600 ms fade-in then a 600 ms
        // fade-out, ending at alpha 0 while still VISIBLE.
        animatorSet.duration = duration
        animatorSet.playSequentially(
            ObjectAnimator.ofFloat(view, View.ALPHA, 0.0f, 1.0f),
            ObjectAnimator.ofFloat(view, View.ALPHA, 1.0f, 0.0f)
        )
        animatorSet.start()
    }

    /**
     * Tabs whose index is out of range, or that have no custom view, are skipped, because getTabAt
     * returns null.
     */
    fun setTabActive(tabLayout: TabLayout, oldIndex: Int, newIndex: Int) {
        tabLayout.getTabAt(oldIndex)?.let { tab ->
            tab.customView?.let {
                animationAlpha(it, 1.0f, 0.6f, 300)
            }
        }
        tabLayout.getTabAt(newIndex)?.let { tab ->
            tab.customView?.let {
                animationAlpha(it, 0.6f, 1.0f, 300)
            }
        }
    }

    /**
     * Sets the alpha instantly, using the same 1.0 and 0.6 levels that setTabActive animates
     * between.
     */
    fun activateTab(tabLayout: TabLayout, index: Int, active: Boolean) {
        tabLayout.getTabAt(index)?.let {
            it.customView?.alpha = if (active) 1.0f else 0.6f
        }
    }

}
