package com.valvorix.bi.ui.layout.expandable

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A [FrameLayout] whose height animates between its content's height (expanded) and 0
 * (collapsed). It starts expanded.
 */
class ExpandableLayout : FrameLayout {

    /**
     * The state asked for last; it changes at once, while the height follows over the animation.
     */
    var isExpanded = true
        private set

    /**
     * The shown part of the measured height, from 0 (collapsed) to 1 (expanded).
     */
    private var expansion = 1f
    private var animator: ValueAnimator? = null

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    fun expand() = setExpanded(true)

    fun collapse() = setExpanded(false)

    fun toggle() = setExpanded(!isExpanded)

    private fun setExpanded(expanded: Boolean) {
        if (expanded == isExpanded) return
        isExpanded = expanded

        animator?.cancel()
        animator = ValueAnimator.ofFloat(expansion, if (expanded) 1f else 0f).apply {
            duration = ANIMATION_DURATION
            addUpdateListener {
                expansion = it.animatedValue as Float
                requestLayout()
            }
            start()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(measuredWidth, Math.round(measuredHeight * expansion))
    }

    override fun onDetachedFromWindow() {
        // A recycled widget shows its final state at once instead of resuming a stale animation.
        animator?.end()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val ANIMATION_DURATION = 300L
    }
}
