/*
 * Scales an ImageView's drawable uniformly after every layout so it covers the whole view, using
 * the larger of the two size ratios. The matrix holds only a scale, so the image starts at the
 * top-left corner.
 */
package com.valvorix.bi.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class FixedPositionImageView : AppCompatImageView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        if (drawable != null) {
            val m = imageMatrix

            val scale: Float
            // Compares ratios by cross-multiplying. For a 100x200 view and a 100x100 drawable,
            // 20000 > 10000, so scale is 2 and the width overflows.
            if (height * drawable.intrinsicWidth > drawable.intrinsicHeight * width) {
                scale = height.toFloat() / drawable.intrinsicHeight
            } else {
                scale = width.toFloat() / drawable.intrinsicWidth
            }

            m.setScale(scale, scale)
            imageMatrix = m
        }
    }
}
