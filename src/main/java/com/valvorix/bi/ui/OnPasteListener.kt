/*
 * A callback that PasteAppCompatEditText invokes after its context-menu paste action has run.
 */
package com.valvorix.bi.ui

interface OnPasteListener {
    fun onPaste()
}
