// Stand-in for MPAndroidChart 3.0's Transformer and MPPointD: from chart values to pixels.
package com.github.mikephil.charting.utils

class MPPointD(val x: Double, val y: Double)

class Transformer(
        private val viewPortHandler: ViewPortHandler,
        private val xRange: () -> ClosedFloatingPointRange<Float>,
        private val yRange: () -> ClosedFloatingPointRange<Float>
) {
    /**
     * Maps values straight into the content area, without the zoom and pan that the library's
     * matrices apply.
     */
    fun getPixelForValues(x: Float, y: Float): MPPointD {
        val rect = viewPortHandler.contentRect
        val xs = xRange()
        val ys = yRange()
        val px = rect.left + (x - xs.start) / (xs.endInclusive - xs.start) * rect.width()
        val py = rect.bottom - (y - ys.start) / (ys.endInclusive - ys.start) * rect.height()
        return MPPointD(px.toDouble(), py.toDouble())
    }
}
