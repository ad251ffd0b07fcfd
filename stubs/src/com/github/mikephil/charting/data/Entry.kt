// Stand-in for MPAndroidChart 3.0's Entry, BarEntry and PieEntry: the values a chart draws.
package com.github.mikephil.charting.data

open class Entry(var x: Float, var y: Float, var data: Any? = null)

class BarEntry private constructor(x: Float, y: Float, val yVals: FloatArray?, data: Any?) : Entry(x, y, data) {
    constructor(x: Float, y: Float) : this(x, y, null, null)
    /** A stacked bar: its segments in [vals], drawn one on the other. */
    constructor(x: Float, vals: FloatArray) : this(x, vals.sum(), vals, null)
    constructor(x: Float, vals: FloatArray, data: Any) : this(x, vals.sum(), vals, data)
}

class PieEntry(value: Float) : Entry(0f, value)
