/*
 * Puts a full-window overlay on the activity's decor view that dims everything except a hole over
 * the focused view and can hold an inflated custom view. A Builder collects the settings and build
 * passes it to the show-case, which reads those settings when shown and while drawing and handling
 * touches. show attaches the overlay at most once at a time, and a touch release or a hide call
 * removes it. With a show-once key, the key is stored in shared preferences, so later show calls
 * with the same key do nothing.
 */
package com.valvorix.bi.ui.fancy

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.OnViewInflateListener

/**
 * A coach mark: dims the whole activity except the focused view, shows a custom view above it and
 * goes away on the next touch. A touch on the focused area is first handed to the focus listener.
 */
class CustomFancyShowCaseView private constructor(private val builder: Builder) {

    /**
     * Non-null exactly while an overlay is attached; show and hide use it to avoid a second
     * overlay and to find the one to remove.
     */
    private var overlay: FocusOverlay? = null

    fun show() {
        val activity = builder.activity ?: return
        // With a null or finishing activity, nothing is shown and a show-once key is not stored.
        if (overlay != null || activity.isFinishing) return

        // A keyed tour is shown once: the key is stored the first time it appears.
        builder.showOnceKey?.let { key ->
            val preferences = activity.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
            if (preferences.getBoolean(key, false)) return
            preferences.edit().putBoolean(key, true).apply()
        }

        val decorView = activity.window.decorView as ViewGroup
        val focusOverlay = FocusOverlay(activity)
        overlay = focusOverlay
        // Adding the overlay to the decor view at full size makes it cover the whole window above
        // the activity's content.
        decorView.addView(focusOverlay, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

        if (builder.layoutResource != 0) {
            // Inflating against the overlay with attachToRoot false gives the view FrameLayout
            // layout params before it is added.
            val view = LayoutInflater.from(activity).inflate(builder.layoutResource, focusOverlay, false)
            focusOverlay.addView(view)
            // The listener gets the view after it is attached, so it can fill in the texts or wire
            // up buttons.
            builder.viewInflateListener?.onViewInflated(view)
        }
    }

    fun hide() {
        // With no overlay shown, this only leaves overlay null, and a later show can attach a new
        // one.
        overlay?.let { (it.parent as? ViewGroup)?.removeView(it) }
        overlay = null
    }

    /**
     * Draws the dim layer with the hole over the focused view, and takes every touch.
     */
    @SuppressLint("ViewConstructor")
    private inner class FocusOverlay(context: Context) : FrameLayout(context) {

        private val dimPaint = Paint().apply { color = DIM_COLOR }
        private val holePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        private val location = IntArray(2)
        private val ownLocation = IntArray(2)

        init {
            // Being clickable lets the overlay take touches itself, so they do not reach the views
            // beneath it.
            setWillNotDraw(false)
            isClickable = true
        }

        /**
         * The focused view's bounds in this overlay's coordinates, or null with no focused view.
         */
        private fun focusRect(): RectF? {
            val focusView = builder.focusView ?: return null
            // Both positions are in window coordinates, and their difference gives the focused
            // view's offset in the overlay; a view at (120, 400) in an overlay at (0, 0) gives a
            // rect from (120, 400).
            focusView.getLocationInWindow(location)
            getLocationInWindow(ownLocation)
            val left = (location[0] - ownLocation[0]).toFloat()
            val top = (location[1] - ownLocation[1]).toFloat()
            return RectF(left, top, left + focusView.width, top + focusView.height)
        }

        override fun dispatchDraw(canvas: Canvas) {
            // The dim and the hole are drawn into an offscreen layer, so the CLEAR paint erases
            // only the dim there and the activity shows through once the layer is drawn back.
            val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), dimPaint)
            focusRect()?.let { rect ->
                if (builder.focusShape == FocusShape.ROUNDED_RECTANGLE) {
                    val radius = builder.roundRectRadius.toFloat()
                    canvas.drawRoundRect(rect, radius, radius, holePaint)
                } else {
                    // With no shape set, the hole is a circle: a 100 by 40 view gets a circle of
                    // radius 50 around its centre, which covers its full width.
                    val radius = Math.max(rect.width(), rect.height()) / 2
                    canvas.drawCircle(rect.centerX(), rect.centerY(), radius, holePaint)
                }
            }
            canvas.restoreToCount(layer)
            // The children are drawn after the layer is restored, so the custom view sits on top
            // of the dim and is not erased by the hole.
            super.dispatchDraw(canvas)
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Only the release of a touch acts, so a press and its moves are taken without closing
            // the overlay.
            if (event.action == MotionEvent.ACTION_UP) {
                val rect = focusRect()
                if (rect != null && rect.contains(event.x, event.y)) {
                    // The listener is called before hide removes the overlay.
                    builder.focusViewClickListener?.onTouch(builder.focusView, event)
                }
                hide()
            }
            // Returning true for every event keeps the touch sequence in the overlay.
            return true
        }
    }

    /**
     * Settings are only read when show runs or while the overlay draws and handles touches.
     */
    class Builder(internal val activity: Activity?) {

        /**
         * A value of 0 means no custom view is inflated.
         */
        internal var layoutResource = 0
        internal var viewInflateListener: OnViewInflateListener? = null
        internal var focusView: View? = null
        /**
         * Only ROUNDED_RECTANGLE gives a rounded hole; any other value, null included, gives a
         * circle.
         */
        internal var focusShape: FocusShape? = null
        internal var roundRectRadius = DEFAULT_ROUND_RECT_RADIUS
        internal var focusViewClickListener: View.OnTouchListener? = null
        internal var showOnceKey: String? = null

        fun customView(layoutResource: Int, listener: OnViewInflateListener?): Builder {
            this.layoutResource = layoutResource
            this.viewInflateListener = listener
            return this
        }

        fun focusOn(view: View): Builder {
            focusView = view
            return this
        }

        fun focusShape(shape: FocusShape): Builder {
            focusShape = shape
            return this
        }

        /**
         * The corner radius, in pixels, of a rounded rectangle focus.
         */
        fun roundRectRadius(radius: Int): Builder {
            roundRectRadius = radius
            return this
        }

        fun focusViewClickListener(listener: View.OnTouchListener): Builder {
            focusViewClickListener = listener
            return this
        }

        /**
         * The key names a boolean in this class's own preferences file, so the same key in two
         * builders shows only the first.
         */
        fun showOnce(key: String): Builder {
            showOnceKey = key
            return this
        }

        fun build() = CustomFancyShowCaseView(this)
    }

    companion object {
        private const val PREF_NAME = "PrefShowCaseView"
        /**
         * Drawn under the hole paint, so only the area outside the focused view stays dimmed.
         */
        private val DIM_COLOR = Color.argb(0xB3, 0, 0, 0)
        private const val DEFAULT_ROUND_RECT_RADIUS = 20
    }
}
