// Stand-in for MPAndroidChart 3.0's ChartData, BarData and PieData: the data sets of one chart.
package com.github.mikephil.charting.data

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet

abstract class ChartData<D>(val dataSets: List<D>) {

    val dataSetCount: Int get() = dataSets.size

    fun getDataSetByIndex(index: Int): D = dataSets[index]

    fun setDrawValues(enabled: Boolean) = dataSets.forEach { (it as DataSet<*>).setDrawValues(enabled) }

    fun setValueTextColor(color: Int) = dataSets.forEach { (it as DataSet<*>).valueTextColor = color }

    /** The ranges are worked out from the values at each draw, so there is nothing to recompute. */
    fun notifyDataChanged() {}
}

class BarData(dataSets: List<IBarDataSet>) : ChartData<IBarDataSet>(dataSets) {
    constructor(vararg dataSets: IBarDataSet) : this(dataSets.toList())

    /** In x units. */
    var barWidth = 0.85f
}

class PieData(dataSet: PieDataSet) : ChartData<PieDataSet>(listOf(dataSet))
