// Stand-in for MPAndroidChart 3.0's IBarDataSet: the type of a bar chart's data sets.
package com.github.mikephil.charting.interfaces.datasets

interface IBarDataSet
