// Stand-in for MPAndroidChart 3.0's ViewPortHandler: the area of the view the data is drawn in.
package com.github.mikephil.charting.utils

import android.graphics.RectF

class ViewPortHandler {
    val contentRect = RectF()
}
