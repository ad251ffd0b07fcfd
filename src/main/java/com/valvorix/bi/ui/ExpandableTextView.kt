/*
 * Shows a block of text that collapses to a line limit, with a tappable label that expands and
 * collapses it. The child views are inflated into this LinearLayout. Both constructors run init
 * first, because it inflates the child views and snapshots the constraints that every later step
 * relies on. setText flags reLayout, and the next onMeasure measures the text with no line limit
 * to decide whether the label and overlay are needed. Taps on the label go to showAllText, which
 * flips isShowAll, swaps constraint sets and reports the new state to the ExpandListener.
 */
package com.valvorix.bi.ui

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue.COMPLEX_UNIT_PX
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import com.valvorix.bi.R
import com.valvorix.bi.utils.visible
import org.jetbrains.anko.backgroundDrawable

class ExpandableTextView : LinearLayout {

    private lateinit var txtContent: TextView
    private lateinit var txtToggle: TextView
    private lateinit var viewOverlay: View
    private lateinit var llToggle: LinearLayout
    private lateinit var constraintParent: ConstraintLayout
    private var expandListener: ExpandListener? = null
    /**
     * True while the text is expanded; onMeasure reads it to decide whether to clamp lines again
     * after a text change.
     */
    private var isShowAll = false
    /**
     * Set by setText and cleared at the start of the next measure pass, so full-length measuring
     * runs once per text change.
     */
    private var reLayout = false
    /**
     * Both sets are cloned from the inflated layout in init; this one gains the below-text and
     * left-edge connections used when expanded.
     */
    private val llToggleConstraintSet = ConstraintSet()
    /**
     * Never modified after cloning, so applying it restores the toggle row's original placement
     * when collapsing.
     */
    private val llToggleShowConstraintSet = ConstraintSet()
    /**
     * When false, taps on the label are ignored and onMeasure leaves the text unclamped with the
     * overlay hidden.
     */
    var expandEnabled = true

    private lateinit var contentText: String
    private var maxLine: Int = DEFAULT_MAX_LINE
    private var labelExpandText = "Show more"
    private var labelCollapseText = "Show less"

    companion object {

        private var DEFAULT_MAX_LINE = 5
        private var DEFAULT_TEXT_COLOR = Color.BLACK
        private var DEFAULT_TEXT_SIZE = 25
    }

    /**
     * Reads no attributes, so maxLine and the label strings keep their defaults.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init()

        // The TypedArray is recycled once all values have been copied into locals, before any
        // child view is configured.
        with(context.obtainStyledAttributes(attrs, R.styleable.ExpandableTextView)) {
            /* Text */
            contentText = getString(R.styleable.ExpandableTextView_etv_contentText)
            // index 0: maximum number of collapsed lines
            maxLine =
                getInteger(0, DEFAULT_MAX_LINE)
            // index 3: content text size
            val textSize = getDimensionPixelSize(
                3,
                DEFAULT_TEXT_SIZE
            ).toFloat()
            // index 2: content text color
            val textColor =
                getColor(2, DEFAULT_TEXT_COLOR)
            labelExpandText = getString(R.styleable.ExpandableTextView_etv_labelExpandText)
            labelCollapseText = getString(
                R.styleable.ExpandableTextView_etv_labelCollapseText
            )
            // index 7: toggle label text size
            val labelTextSize = getDimensionPixelSize(
                7,
                DEFAULT_TEXT_SIZE
            ).toFloat()
            // index 6: toggle label text color
            val labelTextColor =
                getColor(6, DEFAULT_TEXT_COLOR)
            recycle()
            txtContent.text = contentText
            txtContent.maxLines = maxLine
            txtContent.setTextSize(COMPLEX_UNIT_PX, textSize)
            txtContent.setTextColor(textColor)
            txtToggle.text = labelExpandText
            txtToggle.setTextSize(COMPLEX_UNIT_PX, labelTextSize)
            txtToggle.setTextColor(labelTextColor)
        }
    }

    private fun init() {
        inflate(context, R.layout.composite_expandable_text_view, this)
        txtContent = findViewById(R.id.txtContent)
        txtToggle = findViewById(R.id.txtToggle)
        viewOverlay = findViewById(R.id.viewOverlay)
        llToggle = findViewById(R.id.llToggle)

        constraintParent = findViewById(R.id.constraintParent)
        llToggleConstraintSet.clone(constraintParent)
        llToggleShowConstraintSet.clone(constraintParent)

        txtToggle.setOnClickListener { this@ExpandableTextView.showAllText() }
    }

    /**
     * Expanding lifts the line limit, shows the collapse label left-aligned, hides the overlay and
     * pins the toggle row under the text at the parent's left edge. Collapsing restores maxLine,
     * the expand label and the overlay, and reapplies the untouched snapshot. The listener then
     * receives the new state.
     */
    private fun showAllText() {
        if (!expandEnabled) return
        if (!isShowAll) {
            isShowAll = true
            txtContent.maxLines = Integer.MAX_VALUE
            txtToggle.text = labelCollapseText
            txtToggle.gravity = Gravity.START
            viewOverlay.visibility = View.GONE

            llToggleConstraintSet.connect(
                R.id.llToggle, ConstraintSet.TOP, R.id.txtContent,
                ConstraintSet.BOTTOM
            )
            llToggleConstraintSet.connect(
                R.id.llToggle, ConstraintSet.LEFT, R.id.constraintParent,
                ConstraintSet.LEFT
            )
            llToggleConstraintSet.applyTo(constraintParent)
        }
        else {
            isShowAll = false
            txtContent.maxLines = maxLine
            txtToggle.text = labelExpandText
            txtToggle.gravity = Gravity.END
            viewOverlay.visibility = View.VISIBLE
            llToggleShowConstraintSet.applyTo(constraintParent)
        }
        expandListener?.onExpand(isShowAll)
    }

    /** больше текст не достаем через весь торчащий хвост, а скрываем */
    fun setExpandDisabled() {
        txtContent.text = text
        txtContent.maxLines = Integer.MAX_VALUE
        txtToggle.text = labelCollapseText
        txtToggle.gravity = Gravity.START
        viewOverlay.visibility = View.GONE

        llToggleConstraintSet.connect(
            R.id.llToggle, ConstraintSet.TOP, R.id.txtContent,
            ConstraintSet.BOTTOM
        )
        llToggleConstraintSet.connect(
            R.id.llToggle, ConstraintSet.LEFT, R.id.constraintParent,
            ConstraintSet.LEFT
        )
        llToggleConstraintSet.applyTo(constraintParent)

        // Cleared after the layout changes so that later label taps and measure passes leave this
        // expanded state in place.
        expandEnabled = false
        llToggle.visible(false)
        viewOverlay.visible(false)
    }

    /** делаем белой полоску под кнопкой */
    fun setWhiteOverlay() {
        val background = viewOverlay.background
        // SRC_IN keeps the drawable's own alpha but replaces its color with white, so a fading
        // strip still fades, only in white.
        background?.setColorFilter(ContextCompat.getColor(context, R.color.colorWhite), PorterDuff.Mode.SRC_IN)
        viewOverlay.backgroundDrawable = background
        background?.mutate()
        txtToggle.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite))
    }

    /**
     * Leaves isShowAll and maxLines unchanged; an empty string hides the label at once, otherwise
     * the next measure decides whether it is needed.
     */
    fun setText(content: String) {
        reLayout = true
        txtContent.text = content
        txtToggle.visibility = if (TextUtils.isEmpty(content)) View.GONE else View.VISIBLE
    }

    /** The content text; an assignment goes through setText(String) */
    var text: CharSequence
        get() = txtContent.text
        set(value) { setText(value.toString()) }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (reLayout && visibility != View.GONE) {
            reLayout = false
            // hide the toggle and overlay while measuring the full text
            txtToggle.visible(false)
            viewOverlay.visible(false)

            // Measure once with no line limit so lineCount reports how many lines the whole text
            // wraps to.
            txtContent.maxLines = Integer.MAX_VALUE
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)

            // With maxLine 5 and text wrapping to 4 lines, the method stops here, leaving the
            // label and overlay hidden and the text unlimited.
            if (txtContent.lineCount <= maxLine) return

            // With 8 lines while collapsed, lines are cut to 5 and the label and overlay are
            // shown; if already expanded, the limit stays lifted. Measuring again picks up these
            // changed lines and visibilities.
            if (!isShowAll && expandEnabled)
                txtContent.maxLines = maxLine
            txtContent.lineCount
            txtToggle.visible(true)
            viewOverlay.visible(!isShowAll && expandEnabled)
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun setOnExpandClickListener(listener: ExpandListener) {
        expandListener = listener
    }
}
