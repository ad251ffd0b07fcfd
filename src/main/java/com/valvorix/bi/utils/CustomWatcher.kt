/*
 * Open TextWatcher whose callbacks do nothing, except that beforeTextChanged forwards its
 * arguments to a private optional lambda whenever that lambda is set.
 */
package com.valvorix.bi.utils

import android.text.Editable
import android.text.TextWatcher

open class CustomWatcher: TextWatcher {

    private var _beforeTextChanged: ((CharSequence?, Int, Int, Int) -> Unit)? = null

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        _beforeTextChanged?.invoke(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
