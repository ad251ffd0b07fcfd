package com.valvorix.bi.ui.progress.adapter

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

/**
 * Draws a [LoaderView]'s placeholder: a rounded rectangle of widthWeight by heightWeight of the
 * view's size (inside its padding when usePadding is set), plain or as a gradient, until the view
 * holds a value or stopLoading is called.
 */
class LoaderController(private val loaderView: LoaderView) {

    var widthWeight = LoaderConstant.MAX_WEIGHT
        set(value) {
            field = value.coerceIn(LoaderConstant.MIN_WEIGHT, LoaderConstant.MAX_WEIGHT)
        }
    var heightWeight = LoaderConstant.MAX_WEIGHT
        set(value) {
            field = value.coerceIn(LoaderConstant.MIN_WEIGHT, LoaderConstant.MAX_WEIGHT)
        }
    var useGradient = LoaderConstant.USE_GRADIENT_DEFAULT
    var usePadding = LoaderConstant.USE_PADDING

    private val rectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var loading = true

    fun startLoading() {
        loading = true
        loaderView.invalidate()
    }

    fun stopLoading() {
        loading = false
        loaderView.invalidate()
    }

    /**
     * Works out the rectangle and its paint for the view's current size.
     */
    fun onSizeChanged() {
        val left = if (usePadding) loaderView.getPaddingLeft() else 0
        val top = if (usePadding) loaderView.getPaddingTop() else 0
        val right = loaderView.getWidth() - if (usePadding) loaderView.getPaddingRight() else 0
        val bottom = loaderView.getHeight() - if (usePadding) loaderView.getPaddingBottom() else 0

        rect.set(left.toFloat(), top.toFloat(),
                left + (right - left) * widthWeight, top + (bottom - top) * heightWeight)

        loaderView.setRectColor(rectPaint)
        rectPaint.shader = if (useGradient && rect.width() > 0) {
            // Fades the rectangle's colour out towards its right edge.
            LinearGradient(rect.left, 0f, rect.right, 0f, rectPaint.color,
                    rectPaint.color and 0x00FFFFFF, Shader.TileMode.CLAMP)
        } else {
            null
        }
    }

    /**
     * cornerRadiusX and cornerRadiusY are the rectangle's corner radii in pixels.
     */
    fun onDraw(canvas: Canvas, cornerRadiusX: Int, cornerRadiusY: Int) {
        if (!loading || loaderView.valueSet()) return
        canvas.drawRoundRect(rect, cornerRadiusX.toFloat(), cornerRadiusY.toFloat(), rectPaint)
    }
}
