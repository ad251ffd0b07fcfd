// Stand-in for MPAndroidChart 3.0's DataSet, BarDataSet and PieDataSet: entries with their colours and value labels.
package com.github.mikephil.charting.data

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

abstract class DataSet<T : Entry>(var values: List<T>, val label: String) {
    var colors: List<Int> = listOf(Color.rgb(140, 234, 255))
    /** In dp. */
    var valueTextSize = 17f
    internal var valueTextColor = Color.BLACK
    internal var drawValues = true
    internal var valueFormatter: IValueFormatter? = null

    fun setColors(vararg colors: Int) {
        this.colors = colors.toList()
    }

    /** [colors] are colour resource ids. */
    fun setColors(colors: IntArray, context: Context) {
        this.colors = colors.map { ContextCompat.getColor(context, it) }
    }

    fun setDrawValues(enabled: Boolean) {
        drawValues = enabled
    }

    fun setValueFormatter(formatter: IValueFormatter) {
        valueFormatter = formatter
    }

    internal fun color(index: Int) = colors[index % colors.size]
}

class BarDataSet(values: List<BarEntry>, label: String) : DataSet<BarEntry>(values, label), IBarDataSet

class PieDataSet(values: List<PieEntry>, label: String) : DataSet<PieEntry>(values, label) {
    /** Gap between slices, in dp. */
    var sliceSpace = 0f
    /** How far a highlighted slice moves out, in dp; nothing is highlighted here. */
    var selectionShift = 18f
}
