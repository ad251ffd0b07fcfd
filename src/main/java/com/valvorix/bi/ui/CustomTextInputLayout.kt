/*
 * A text input layout that, when its counter is enabled, scrolls its nearest ScrollView ancestor
 * down to itself after a short delay. It finds the ancestor once, lazily, by walking up the parent
 * chain.
 */
package com.valvorix.bi.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewParent
import android.widget.ScrollView
import com.google.android.material.textfield.TextInputLayout
import com.valvorix.bi.utils.scrollDownTo

class CustomTextInputLayout : TextInputLayout {

    companion object {
        private const val SCROLL_DELAY = 160L
    }

    // Nearest ScrollView ancestor, if any
    private val scrollParent: ScrollView? by lazy {
        var parent: ViewParent? = this.parent

        while (parent != null && parent !is ScrollView) {
            parent = parent.parent
        }

        // Reaching the root leaves parent null, so the nullable cast yields null rather than
        // throwing.
        parent as ScrollView?
    }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs,
            defStyleAttr)

    /**
     * The scroll runs SCROLL_DELAY (160 ms) after the call; with no ScrollView ancestor it does
     * nothing.
     */
    fun scrollIfNeeded() {
        postDelayed(object : Runnable {
            override fun run() {
                scrollParent?.scrollDownTo(this@CustomTextInputLayout)
            }
        }, SCROLL_DELAY)
    }

    override fun setCounterEnabled(enabled: Boolean) {
        super.setCounterEnabled(enabled)

        if (enabled) scrollIfNeeded()
    }


}
