package com.valvorix.bi.ui.progress.adapter

import android.graphics.Paint

/**
 * A view that shows a grey placeholder rectangle, drawn by a [LoaderController], until it holds a
 * value. The view members are those every View has.
 */
interface LoaderView {

    /**
     * Sets the colour of the placeholder rectangle on the paint.
     */
    fun setRectColor(rectPaint: Paint)

    /**
     * True once the view holds a value, which ends the placeholder.
     */
    fun valueSet(): Boolean

    fun invalidate()

    fun getWidth(): Int

    fun getHeight(): Int

    fun getPaddingLeft(): Int

    fun getPaddingTop(): Int

    fun getPaddingRight(): Int

    fun getPaddingBottom(): Int
}
