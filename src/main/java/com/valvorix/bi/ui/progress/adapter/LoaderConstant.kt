package com.valvorix.bi.ui.progress.adapter

import android.graphics.Color

/**
 * Defaults of the loader views, used when an attribute is left unset.
 */
object LoaderConstant {
    val COLOR_DEFAULT_GREY = Color.rgb(0xE7, 0xE7, 0xE7)
    val COLOR_DARKER_GREY = Color.rgb(0xD4, 0xD4, 0xD4)
    const val MIN_WEIGHT = 0.0f
    const val MAX_WEIGHT = 1.0f
    const val USE_GRADIENT_DEFAULT = false
    const val USE_PADDING = false
}
