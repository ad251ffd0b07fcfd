package com.valvorix.bi.ui.button

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton

/**
 * A button that can turn into a spinning ring while its request runs (its text hidden, clicks
 * ignored), and that can follow a form: once connected, each edit of a field enables the button
 * only while every validator passes.
 */
class ButtonCircularProgressButton : AppCompatButton {

    private var isInProgress = false

    private var savedTextColors: ColorStateList? = null
    private val connected = mutableListOf<Pair<TextView, TextWatcher>>()
    private val rect = RectF()
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Ties the enabled state to the fields: after each change of any field, the button is enabled
     * only if every validator returns true. A new call replaces the previous fields.
     */
    fun setConnect(fields: List<TextView>, validators: List<() -> Boolean>) {
        connected.forEach { (field, watcher) -> field.removeTextChangedListener(watcher) }
        connected.clear()

        fields.forEach { field ->
            val watcher = object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    isEnabled = validators.all { it() }
                }
            }
            field.addTextChangedListener(watcher)
            connected.add(field to watcher)
        }
    }

    fun startProgress() {
        if (isInProgress) return
        isInProgress = true
        savedTextColors = textColors
        progressPaint.color = currentTextColor
        setTextColor(Color.TRANSPARENT)
        invalidate()
    }

    fun stopProgress() {
        if (!isInProgress) return
        isInProgress = false
        savedTextColors?.let { setTextColor(it) }
        invalidate()
    }

    /**
     * Ends the progress and leaves the button disabled until a connected field changes.
     */
    fun stopProgressAndInvalidButton() {
        stopProgress()
        isEnabled = false
    }

    /**
     * Any value above 0 shows the progress; 0 ends it.
     */
    fun setProgress(progress: Int) {
        if (progress > 0) startProgress() else stopProgress()
    }

    override fun performClick(): Boolean {
        // While the request runs, a second click must not send it again.
        if (isInProgress) return true
        return super.performClick()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!isInProgress) return

        val size = Math.min(width - paddingLeft - paddingRight, height - paddingTop - paddingBottom) * 0.6f
        val stroke = size / 10
        progressPaint.strokeWidth = stroke
        val cx = scrollX + width / 2f
        val cy = scrollY + height / 2f
        rect.set(cx - size / 2 + stroke, cy - size / 2 + stroke, cx + size / 2 - stroke, cy + size / 2 - stroke)

        // One turn per ROTATION_PERIOD, drawn from the clock so the ring keeps turning on redraws.
        val angle = 360f * (SystemClock.uptimeMillis() % ROTATION_PERIOD) / ROTATION_PERIOD
        canvas.drawArc(rect, angle, SWEEP_ANGLE, false, progressPaint)
        postInvalidateOnAnimation()
    }

    companion object {
        private const val ROTATION_PERIOD = 1000L
        private const val SWEEP_ANGLE = 270f
    }
}
