// Stand-in for MPAndroidChart 3.0's BarChart: plain and stacked bars with value labels and X axis labels.
package com.github.mikephil.charting.charts

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import com.github.mikephil.charting.components.AxisBase
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.ViewPortHandler

class BarChart @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : Chart(context, attrs) {

    val xAxis = XAxis()
    val axisLeft = YAxis(YAxis.AxisDependency.LEFT)
    val axisRight = YAxis(YAxis.AxisDependency.RIGHT)

    /** Empty until set. */
    var data = BarData()
        set(value) {
            field = value
            invalidate()
        }

    private val viewPortHandler = ViewPortHandler()
    private var offsets: FloatArray? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /** Pixels left free on each side of the bars. */
    fun setViewPortOffsets(left: Float, top: Float, right: Float, bottom: Float) {
        offsets = floatArrayOf(left, top, right, bottom)
        updateContentRect()
        invalidate()
    }

    fun getTransformer(which: YAxis.AxisDependency): Transformer =
            Transformer(viewPortHandler, ::xRange) { yRange(if (which == YAxis.AxisDependency.LEFT) axisLeft else axisRight) }

    private fun sets() = data.dataSets.filterIsInstance<BarDataSet>()

    private fun xRange(): ClosedFloatingPointRange<Float> {
        val xs = sets().flatMap { set -> set.values.map { it.x } }
        if (xs.isEmpty()) return 0f..1f
        // Half a bar width is always added at each end here, as the library does only after
        // setFitBars(true).
        return xs.minOrNull()!! - data.barWidth / 2..xs.maxOrNull()!! + data.barWidth / 2
    }

    private fun yRange(axis: AxisBase): ClosedFloatingPointRange<Float> {
        var min = 0f
        var max = 0f
        sets().forEach { set ->
            set.values.forEach { entry ->
                val vals = entry.yVals ?: floatArrayOf(entry.y)
                max = maxOf(max, vals.filter { it > 0 }.sum())
                min = minOf(min, vals.filter { it < 0 }.sum())
            }
        }
        // The range always takes in 0 and gets no margin here, whereas the library's YAxis by
        // default adds 10 percent beyond the data's own minimum and maximum.
        val low = if (axis.customMinimum) axis.axisMinimum else min
        val high = if (axis.customMaximum) axis.axisMaximum else max
        return low..if (high > low) high else low + 1f
    }

    private fun updateContentRect() {
        // Without set offsets, each side gets a fixed 10 dp here, whereas the library works the
        // offsets out from its axes and legend.
        val o = offsets ?: FloatArray(4) { px(10f) }
        viewPortHandler.contentRect.set(o[0], o[1], width - o[2], height - o[3])
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateContentRect()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val rect = viewPortHandler.contentRect
        val transformer = getTransformer(YAxis.AxisDependency.LEFT)
        fun x(value: Float) = transformer.getPixelForValues(value, 0f).x.toFloat()
        fun y(value: Float) = transformer.getPixelForValues(0f, value).y.toFloat()

        sets().forEachIndexed { setIndex, set ->
            // Each drawn segment takes the next colour, stacked bars one per segment.
            var colorIndex = 0
            set.values.forEach { entry ->
                val left = x(entry.x - data.barWidth / 2)
                val right = x(entry.x + data.barWidth / 2)
                var positive = 0f
                var negative = 0f
                (entry.yVals ?: floatArrayOf(entry.y)).forEach { value ->
                    val from = if (value >= 0) positive else negative
                    val to = from + value
                    if (value >= 0) positive = to else negative = to
                    paint.style = Paint.Style.FILL
                    paint.color = set.color(colorIndex++)
                    canvas.drawRect(left, y(maxOf(from, to) * phaseY), right, y(minOf(from, to) * phaseY), paint)
                    if (set.drawValues) {
                        val label = set.valueFormatter?.getFormattedValue(value, entry, setIndex, viewPortHandler)
                                ?: value.toString()
                        paint.color = set.valueTextColor
                        paint.textSize = px(set.valueTextSize)
                        paint.textAlign = Paint.Align.CENTER
                        canvas.drawText(label, (left + right) / 2, y(maxOf(from, to) * phaseY) - px(4f), paint)
                    }
                }
            }
        }

        if (!xAxis.isEnabled) return
        val axisY = if (xAxis.position == XAxis.XAxisPosition.TOP) rect.top else rect.bottom
        paint.color = Color.BLACK
        if (xAxis.drawAxisLine) canvas.drawLine(rect.left, axisY, rect.right, axisY, paint)
        // Labels and grid lines go at each distinct entry x here, and no Y axis or legend is
        // drawn, unlike the library, which spaces X labels at its own interval and draws those
        // parts while they are enabled.
        val xs = sets().flatMap { set -> set.values.map { it.x } }.distinct()
        if (xAxis.drawGridLines) xs.forEach { canvas.drawLine(x(it), rect.top, x(it), rect.bottom, paint) }
        if (xAxis.drawLabels) {
            paint.textSize = px(xAxis.textSize)
            paint.textAlign = Paint.Align.CENTER
            val baseline = if (xAxis.position == XAxis.XAxisPosition.TOP) rect.top - px(xAxis.yOffset)
            else rect.bottom - px(xAxis.yOffset)
            xs.forEach { canvas.drawText(xAxis.valueFormatter?.getFormattedValue(it, xAxis) ?: it.toString(), x(it), baseline, paint) }
        }
    }
}
