// Stand-in for MPAndroidChart 3.0's PieChart: a ring of slices around a hole with a centre text.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import com.github.mikephil.charting.data.PieData

class PieChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Chart(context, attrs) {

    var data: PieData? = null
        set(value) {
            field = value
            invalidate()
        }

    /** In percent of the radius. */
    var holeRadius = 50f
    var centerText: CharSequence = ""
    private var transparentCircleAlpha = 100
    private val transparentCircleRadius = 55f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply { textSize = px(12f) }

    fun setTransparentCircleAlpha(alpha: Int) {
        transparentCircleAlpha = alpha
    }

    fun setCenterTextSize(sp: Float) {
        textPaint.textSize = sp * resources.displayMetrics.scaledDensity
    }

    fun setCenterTextColor(color: Int) {
        textPaint.color = color
    }

    @Suppress("DEPRECATION")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // No legend or description is drawn here, though the library draws both while they are
        // enabled.
        val radius = minOf(width, height) / 2f - px(4f)
        if (radius <= 0f) return
        val cx = width / 2f
        val cy = height / 2f
        val hole = radius * holeRadius / 100f
        // Each slice is an arc stroked across the ring between the hole and the outer edge.
        val middle = (radius + hole) / 2f
        val arc = RectF(cx - middle, cy - middle, cx + middle, cy + middle)
        // With no data, nothing at all is drawn here, whereas the library shows its no-data text.
        data?.dataSets?.forEachIndexed { setIndex, set ->
            val total = set.values.sumOf { it.y.toDouble() }.toFloat()
            if (total <= 0f) return@forEachIndexed
            val gap = Math.toDegrees((px(set.sliceSpace) / middle).toDouble()).toFloat()
            var angle = 270f
            set.values.forEachIndexed { index, entry ->
                val sweep = entry.y / total * 360f * phaseY
                paint.style = Paint.Style.STROKE
                paint.strokeWidth = radius - hole
                paint.color = set.color(index)
                if (sweep > gap) canvas.drawArc(arc, angle + gap / 2, sweep - gap, false, paint)
                if (set.drawValues) {
                    val mid = Math.toRadians((angle + sweep / 2).toDouble())
                    paint.style = Paint.Style.FILL
                    paint.color = set.valueTextColor
                    paint.textSize = px(set.valueTextSize)
                    paint.textAlign = Paint.Align.CENTER
                    val label = set.valueFormatter?.getFormattedValue(entry.y, entry, setIndex, null) ?: entry.y.toString()
                    canvas.drawText(label, cx + middle * Math.cos(mid).toFloat(), cy + middle * Math.sin(mid).toFloat(), paint)
                }
                angle += sweep
            }
        }
        // The hole itself is left unpainted, so the background shows through, whereas the library
        // fills it white by default.
        if (transparentCircleAlpha > 0 && transparentCircleRadius > holeRadius) {
            paint.style = Paint.Style.STROKE
            paint.color = Color.argb(transparentCircleAlpha, 255, 255, 255)
            paint.strokeWidth = radius * (transparentCircleRadius - holeRadius) / 100f
            canvas.drawCircle(cx, cy, hole + paint.strokeWidth / 2, paint)
        }
        if (centerText.isNotEmpty() && hole > 0f) {
            val layout = StaticLayout(centerText, textPaint, (hole * 2).toInt(), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)
            canvas.save()
            canvas.translate(cx - hole, cy - layout.height / 2f)
            layout.draw(canvas)
            canvas.restore()
        }
    }
}
