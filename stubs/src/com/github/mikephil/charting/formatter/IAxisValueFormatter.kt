// Stand-in for MPAndroidChart 3.0's IAxisValueFormatter: the label of an axis value.
package com.github.mikephil.charting.formatter

import com.github.mikephil.charting.components.AxisBase

interface IAxisValueFormatter {
    fun getFormattedValue(value: Float, axis: AxisBase?): String
}
