// Stand-in for MPAndroidChart 3.0's Chart: the view base with description, legend, touch switch and the Y animation.
package com.github.mikephil.charting.charts

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.github.mikephil.charting.animation.Easing
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend

abstract class Chart(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    val description = Description()
    val legend = Legend()
    private var touchEnabled = true

    /** How much of each value is drawn, 0 to 1, while animating. */
    protected var phaseY = 1f

    fun setTouchEnabled(enabled: Boolean) {
        touchEnabled = enabled
    }

    /** Redraws with the data's current values. */
    fun notifyDataSetChanged() = invalidate()

    override fun onTouchEvent(event: MotionEvent): Boolean = touchEnabled && super.onTouchEvent(event)

    fun animateY(durationMillis: Int) = animateY(durationMillis, null)

    /** Grows the values from 0 to their full height over [durationMillis]. */
    fun animateY(durationMillis: Int, easing: Easing.EasingOption?) {
        ValueAnimator.ofFloat(0f, 1f).apply {
            duration = durationMillis.toLong()
            if (easing != null) setInterpolator { easing.ease(it) }
            addUpdateListener {
                phaseY = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    protected fun px(dp: Float) = dp * resources.displayMetrics.density
}
