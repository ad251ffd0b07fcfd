package com.valvorix.bi.ui.progress.match

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator

/**
 * A ring that fills clockwise from the top: a faint full circle with an arc of progress out of
 * MAX_PROGRESS over it, both strokeWidth pixels wide in the colour set with setColor.
 */
class CircleProgressBar : View {

    var strokeWidth = DEFAULT_STROKE_WIDTH
        set(value) {
            field = value
            backgroundPaint.strokeWidth = value.toFloat()
            foregroundPaint.strokeWidth = value.toFloat()
            requestLayout()
            invalidate()
        }

    /**
     * Float so the animator can move it smoothly; setProgress takes whole values.
     */
    private var progress = 0f
    private var animator: ValueAnimator? = null
    private val rect = RectF()

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = DEFAULT_STROKE_WIDTH.toFloat()
    }
    private val foregroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = DEFAULT_STROKE_WIDTH.toFloat()
        strokeCap = Paint.Cap.ROUND
    }

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    init {
        setColor(Color.DKGRAY)
    }

    fun setColor(color: Int) {
        foregroundPaint.color = color
        // The track is the same colour at a fifth of its opacity.
        backgroundPaint.color = Color.argb(Color.alpha(color) / 5, Color.red(color), Color.green(color), Color.blue(color))
        invalidate()
    }

    fun setProgress(progress: Int) {
        animator?.cancel()
        setProgressValue(progress.toFloat())
    }

    /**
     * Moves the arc from its current value to progress over ANIMATION_DURATION.
     */
    fun setProgressWithAnimation(progress: Int) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(this.progress, progress.toFloat()).apply {
            duration = ANIMATION_DURATION
            interpolator = DecelerateInterpolator()
            addUpdateListener { setProgressValue(it.animatedValue as Float) }
            start()
        }
    }

    private fun setProgressValue(value: Float) {
        progress = value.coerceIn(0f, MAX_PROGRESS)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val height = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        val size = Math.min(width, height)
        setMeasuredDimension(size, size)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateRect()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        updateRect()
        canvas.drawOval(rect, backgroundPaint)
        canvas.drawArc(rect, START_ANGLE, 360 * progress / MAX_PROGRESS, false, foregroundPaint)
    }

    /**
     * The ring sits half a stroke inside the view's padded square, so the stroke is never cut.
     */
    private fun updateRect() {
        val half = strokeWidth / 2f
        rect.set(paddingLeft + half, paddingTop + half,
                width - paddingRight - half, height - paddingBottom - half)
    }

    companion object {
        private const val DEFAULT_STROKE_WIDTH = 4
        private const val MAX_PROGRESS = 100f
        private const val START_ANGLE = -90f
        private const val ANIMATION_DURATION = 1000L
    }
}
