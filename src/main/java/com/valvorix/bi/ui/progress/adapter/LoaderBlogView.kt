/*
 * A TextView that draws a loading placeholder through LoaderController until text arrives. Each
 * constructor calls init, which reads the width and height weights and the gradient and padding
 * flags from the LoaderView attributes into the controller. Size changes and draws are forwarded
 * to the controller, and setting text stops the loading. As the LoaderView, this view chooses the
 * placeholder colour from its typeface and reports through valueSet whether it has text.
 */
package com.valvorix.bi.ui.progress.adapter

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import com.valvorix.bi.R
import com.valvorix.bi.ui.progress.adapter.LoaderConstant.COLOR_DARKER_GREY
import com.valvorix.bi.ui.progress.adapter.LoaderConstant.COLOR_DEFAULT_GREY
import com.valvorix.bi.ui.progress.adapter.LoaderConstant.MAX_WEIGHT
import com.valvorix.bi.ui.progress.adapter.LoaderConstant.USE_GRADIENT_DEFAULT
import com.valvorix.bi.ui.progress.adapter.LoaderConstant.USE_PADDING

/**
 * A <code>LoaderBlogView</code> allows to show loader, which will be resized according to text size in textview
 *
 */
class LoaderBlogView: TextView, LoaderView {

    /**
     * Nullable because TextView's constructor can call setText before init runs; the safe calls
     * below cover that window.
     */
    private var loaderController: LoaderController? = null

    constructor(context: Context): super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet): super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    @TargetApi(21)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int): super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        loaderController = LoaderController(this)
        // Attributes missing from the XML fall back to the LoaderConstant defaults. The TypedArray
        // is recycled once all four values are read.
        val a = context.obtainStyledAttributes(attrs, R.styleable.LoaderView, 0, 0)
        loaderController?.let { loadcontr ->
            loadcontr.widthWeight = a.getFloat(R.styleable.LoaderView_widthWeight, MAX_WEIGHT)
            loadcontr.heightWeight = a.getFloat(R.styleable.LoaderView_heightWeight, MAX_WEIGHT)
            loadcontr.useGradient = a.getBoolean(R.styleable.LoaderView_useGradient, USE_GRADIENT_DEFAULT)
            loadcontr.usePadding = a.getBoolean(R.styleable.LoaderView_usePadding, USE_PADDING)
        }
        a.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        loaderController?.onSizeChanged()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The controller draws after the text, so its placeholder is painted on top.
        loaderController?.onDraw(canvas, 12, 12)
    }

    override fun setText(text: CharSequence, type: BufferType) {
        super.setText(text, type)
        // Any setText call stops loading, even with empty text.
        loaderController?.stopLoading()
    }

    override fun setRectColor(rectPaint: Paint) {
        // Style is compared for equality, so only plain BOLD gets the darker grey; BOLD_ITALIC and
        // every other style get the default grey.
        if(typeface != null && typeface.style == Typeface.BOLD) rectPaint.color = COLOR_DARKER_GREY
        else  rectPaint.color = COLOR_DEFAULT_GREY
    }

    override fun valueSet() : Boolean {
        // Returns false for both null and empty text.
        return !TextUtils.isEmpty(text)
    }
}
