/*
 * Mixin that checks an email field with ValidationUtils as the user types, marking or clearing the
 * layout error. The watcher then clears the error when the trimmed text is empty.
 */
package com.valvorix.bi.listeners

import android.text.Editable
import android.widget.EditText
import com.google.android.material.textfield.TextInputLayout
import com.valvorix.bi.utils.CustomWatcher
import com.valvorix.bi.utils.ValidationUtils
import com.valvorix.bi.utils.trimValue

interface EmailValidationListener {
    val emailEditText: EditText
    val emailInputLayout: TextInputLayout
    val emailError: String

    /**
     * Overall validity defaults to the email check alone; implementers with more fields can
     * override it.
     */
    fun isValid() = isValidEmail()

    fun isValidEmail() = ValidationUtils.isValidEmail(emailEditText.trimValue)

    /**
     * A new watcher object is created on every read of this property.
     */
    val validEmailListener: CustomWatcher
        get() = object : CustomWatcher() {

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                if (isValidEmail()) {
                    onEmailValid()
                } else {
                    onNotValidEmail()
                }
            }

            override fun afterTextChanged(editable: Editable?) {
                onChangeEmail()
            }
        }

    fun onEmailValid() {
        emailInputLayout.error = ""
    }

    fun onNotValidEmail() {
        emailInputLayout.error = emailError
    }

    fun onChangeEmail() {
        if (emailEditText.trimValue.isEmpty()) {
            // Clears with null here, where onEmailValid clears with an empty string.
            emailInputLayout.error = null
        }
    }
}
