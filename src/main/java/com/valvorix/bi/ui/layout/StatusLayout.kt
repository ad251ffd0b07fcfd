/*
 * Shows error scenes inside a FrameLayout: an inline connection-error view, a Snackbar for partial
 * connection errors, and an empty-state view with a retry button. Each inline view is inflated on
 * first use, added as a child and then reused by toggling its visibility. As a result, whatever
 * layout was inflated first stays in place. The Snackbar is attached to the parent, so it is only
 * used when the parent is a ViewGroup.
 */
package com.valvorix.bi.ui.layout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.valvorix.bi.ConnectionError
import com.valvorix.bi.R
import com.valvorix.bi.utils.getColorFromAttribute
import org.jetbrains.anko.dip

/**
 * A [FrameLayout] which allows you to display the appropriate error scene (empty or connection error).
 */

class StatusLayout: FrameLayout {

    /**
     * Inflated on the first showEmptyWithRetry call and kept for every later call.
     */
    private var empty: View? = null
    /**
     * Publicly readable and writable; set on the first inline connection error and reused
     * afterwards.
     */
    var connection: View? = null
    /**
     * Each PART error replaces this with a new Snackbar, so hideConnectionError only dismisses the
     * most recent one.
     */
    private var snackbar: Snackbar? = null

    constructor(context: Context): super(context)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)

    /**
     * Safe to call when nothing was shown, because both branches check for null.
     */
    fun hideConnectionError() {
        if (connection != null && connection!!.visibility != View.GONE)
            connection!!.visibility = View.GONE

        snackbar?.run {
            if (isShown)
                dismiss()
        }
    }

    fun showConnectionError(type: ConnectionError, listener: View.OnClickListener? = null) {
        // A PART error falls through to the inline view when the parent is not a ViewGroup, and in
        // that case it gets the small layout.
        if(type == ConnectionError.PART && parent is ViewGroup) {
            // LENGTH_INDEFINITE keeps the bar visible until hideConnectionError dismisses it or
            // the action is tapped.
            snackbar = Snackbar.make(parent as ViewGroup, R.string.connection_error_snackbar, Snackbar.LENGTH_INDEFINITE)
            snackbar!!.setAction(R.string.connection_error_action, listener)
            snackbar!!.setActionTextColor(context.getColorFromAttribute(R.attr.colorActive))
            snackbar!!.show()
        } else  {
            // Inflation happens only once, so the type on the first call picks the layout. FULL
            // gets the full scene and any other type gets the small one, even if a later call
            // passes FULL.
            if(connection == null) {
                connection = if(type == ConnectionError.FULL) LayoutInflater.from(context).inflate(R.layout.layout_connection_error, null, false)
                else LayoutInflater.from(context).inflate(R.layout.layout_connection_error_small, null, false)
                addView(connection)
            }

            if (connection != null && connection!!.visibility != View.VISIBLE)
                connection!!.visibility = View.VISIBLE

            // The listener is rebound on every show, so a null listener clears any earlier one.
            connection?.findViewById<FloatingActionButton>(R.id.complex_image_fab)?.setOnClickListener(listener)
        }
    }

    /**
     * Title, text, icon and listener are overwritten on each call, so the reused view always shows
     * the latest values.
     */
    fun showEmptyWithRetry(shortText: String, fullText: String, iconRes: Int, listener: View.OnClickListener) {
        if(empty == null) {
            empty = LayoutInflater.from(context).inflate(R.layout.layout_empty_followers, null, false)
            addView(empty)
        }

        empty?.let {
            it.findViewById<TextView>(R.id.empty_title)?.text = shortText
            it.findViewById<TextView>(R.id.empty_text)?.text = fullText
            val button = it.findViewById<FloatingActionButton>(R.id.complex_image_fab)
            button?.setImageDrawable(ContextCompat.getDrawable(it.context, iconRes))
            button?.setOnClickListener(listener)
            it.visibility = View.VISIBLE
        }
    }

    fun hideEmptyWithRetry() {
        empty?.visibility = View.GONE
    }

    /**
     * The padding is given in dp and converted with dip. It has an effect only once the connection
     * view exists, so call this after showConnectionError.
     */
    fun addConnectionPadding(padding: Int) {
        connection?.setPadding(0, context.dip(padding), 0, 0)
    }
}
