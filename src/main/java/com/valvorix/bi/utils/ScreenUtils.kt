package com.valvorix.bi.utils

import android.content.res.Resources
import kotlin.math.roundToInt

/**
 * Uses the system display metrics, so it works before any view or context exists.
 */
object ScreenUtils {

    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    fun convertDpToPixel(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}
