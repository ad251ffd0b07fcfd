/*
 * Mixin that validates a confirm-password field while the user types. The implementer supplies the
 * field, its layout, the error text and the validity rule. The watcher from
 * validConfirmPasswordListener runs checkConfirmField on every text change to set or clear the
 * layout error. Afterwards it drops the error once the trimmed text is empty.
 */
package com.valvorix.bi.listeners

import android.text.Editable
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.valvorix.bi.utils.CustomWatcher
import com.valvorix.bi.utils.trimValue

interface ConfirmPasswordValidationListener {
    val confirmPasswordEditText: EditText
    val confirmPasswordInputLayout: TextInputLayout
    val confirmPasswordError: String

    fun isValidConfirmPassword(): Boolean

    /**
     * The getter builds a new watcher on each access, so store one instance if it must later be
     * removed from the field.
     */
    val validConfirmPasswordListener: CustomWatcher
        get() = object : CustomWatcher() {

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                checkConfirmField()
            }

            override fun afterTextChanged(editable: Editable?) {
                onConfirmPasswordChange()
            }
        }

    /**
     * Validate password and call result depending on checking.
     */
    fun checkConfirmField() {
        if (isValidConfirmPassword()) {
            onValidConfirmPassword()
        } else {
            onNotValidConfirmPassword()
        }
    }

    fun onValidConfirmPassword() {
        confirmPasswordInputLayout.error = ""
    }

    fun onNotValidConfirmPassword() {
        confirmPasswordInputLayout.error = confirmPasswordError
    }

    /**
     * Called in afterTextChange method of watcher when password value is changed
     */
    fun onConfirmPasswordChange() {
        // TextWatcher calls afterTextChanged after onTextChanged, so an emptied field loses any
        // error checkConfirmField just set.
        if (confirmPasswordEditText.trimValue.isEmpty()) {
            confirmPasswordInputLayout.error = ""
        }
    }
}
