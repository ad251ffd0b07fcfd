/*
 * An EditText that reports context-menu pastes. onTextContextMenuItem lets the base class handle
 * every menu item first. For the paste id, it then notifies the single listener registered through
 * setOnPasteListener.
 */
package com.valvorix.bi.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

class PasteAppCompatEditText : AppCompatEditText {

    /**
     * Null until a listener is set. Without one, pasting still works but nobody is notified.
     */
    private var onPasteListener: OnPasteListener? = null

    constructor(context: Context)
            : super(context)

    constructor(context: Context, attrs: AttributeSet)
            : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    fun setOnPasteListener(listener: OnPasteListener) {
        onPasteListener = listener
    }

    override fun onTextContextMenuItem(id: Int): Boolean {
        // Calling super first means the pasted text is already in the field when the listener
        // runs. The base result is returned unchanged.
        val consumed = super.onTextContextMenuItem(id)

        when (id) {
            android.R.id.paste -> onPaste()
        }

        return consumed
    }

    fun onPaste() {
        onPasteListener?.onPaste()
    }
}
