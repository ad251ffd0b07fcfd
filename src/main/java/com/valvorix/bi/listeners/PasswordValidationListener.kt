/*
 * Mixin that flags a password field as too short while the user types and sets or clears the
 * layout error. The implementer supplies the field, its layout and the error text.
 */
package com.valvorix.bi.listeners

import android.text.Editable
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.valvorix.bi.utils.CustomWatcher
import com.valvorix.bi.utils.ValidationUtils
import com.valvorix.bi.utils.trimValue

interface PasswordValidationListener {
    val passwordEditText: EditText
    val passwordInputLayout: TextInputLayout
    val passwordError: String

    /**
     * Counts raw length including spaces, while onChangePassword trims. An all-space entry shorter
     * than MIN_NUMBER_OF_CHARACTERS is first marked invalid here. It is then cleared in
     * afterTextChanged, because its trimmed text is empty.
     */
    fun isValidPassword() = passwordEditText.length() >= ValidationUtils.MIN_NUMBER_OF_CHARACTERS

    /**
     * Each read of this property builds a fresh watcher, so keep the instance you add if you need
     * to remove it.
     */
    val validPasswordListener: CustomWatcher
        get() = object : CustomWatcher() {

            override fun onTextChanged(sequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                if (isValidPassword()) {
                    onValidPassword()
                } else {
                    onNotValidPassword()
                }
            }

            override fun afterTextChanged(editable: Editable?) {
                onChangePassword()
            }
        }

    fun onValidPassword() {
        passwordInputLayout.error = ""
    }

    fun onNotValidPassword() {
        passwordInputLayout.error = passwordError
    }

    fun onChangePassword() {
        if (passwordEditText.trimValue.isEmpty()) {
            passwordInputLayout.error = ""
        }
    }
}
