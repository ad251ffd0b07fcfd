/*
 * Text view that picks one of three bundled Roboto faces from an integer style attribute. The
 * value is read from XML into type, and FontCache then supplies the matching typeface once
 * construction has set it.
 */
package com.valvorix.bi.ui

import android.content.Context
import android.util.AttributeSet
import com.valvorix.bi.R
import com.valvorix.bi.ui.progress.FontCache

class BettyTextView : androidx.appcompat.widget.AppCompatTextView {

    var type: Int = 0

    constructor(context: Context) : super(context) {
        applyCustomFont(context)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.BettyTextView,
            0, 0
        )
        try {
            // Index 0 is the first attribute in the BettyTextView styleable; a missing attribute
            // leaves 0, which gives the regular face.
            type = a.getInteger(0, 0)
        } finally {
            // Recycling in finally returns the TypedArray even if reading the attribute fails.
            a.recycle()
        }
        applyCustomFont(context)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val a = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.BettyTextView,
            0, 0
        )
        try {
            type = a.getInteger(0, 0)
        } finally {
            a.recycle()
        }
        applyCustomFont(context)
    }

    private fun applyCustomFont(context: Context) {
        // A value of 1 gives bold and 2 gives medium; anything else, including 0, gives regular,
        // so the one-argument constructor always gets regular.
        val customFont = when (type) {
            1 -> FontCache.getTypeface("fonts/Roboto-Bold.otf", context)
            2 -> FontCache.getTypeface("fonts/Roboto-Medium.otf", context)
            else -> FontCache.getTypeface("fonts/Roboto-Regular.otf", context)
        }
        typeface = customFont
    }

    companion object
}
