// Stand-in for MPAndroidChart 3.0's AxisBase, XAxis and YAxis: range, labels and lines of an axis.
package com.github.mikephil.charting.components

import com.github.mikephil.charting.formatter.IAxisValueFormatter

abstract class AxisBase : ComponentBase() {
    var valueFormatter: IAxisValueFormatter? = null
    internal var drawLabels = true
    internal var drawAxisLine = true
    internal var drawGridLines = true
    internal var limitLinesBehindData = false
    internal var customMaximum = false
    internal var customMinimum = false

    /**
     * This reads 0 until it is set, whereas in the library it gives the computed maximum; the same
     * holds for axisMinimum.
     */
    var axisMaximum = 0f
        set(value) {
            field = value
            customMaximum = true
        }

    var axisMinimum = 0f
        set(value) {
            field = value
            customMinimum = true
        }

    fun setDrawLabels(enabled: Boolean) {
        drawLabels = enabled
    }

    fun setDrawAxisLine(enabled: Boolean) {
        drawAxisLine = enabled
    }

    fun setDrawGridLines(enabled: Boolean) {
        drawGridLines = enabled
    }

    fun setDrawLimitLinesBehindData(enabled: Boolean) {
        limitLinesBehindData = enabled
    }
}

class XAxis : AxisBase() {
    enum class XAxisPosition { TOP, BOTTOM_INSIDE }

    var position = XAxisPosition.TOP

    /** Widest label in pixels. */
    @JvmField
    var mLabelWidth = 1
}

class YAxis(val axisDependency: AxisDependency) : AxisBase() {
    enum class AxisDependency { LEFT, RIGHT }
}
