/*
 * Validation helpers: a minimum-length constant and an email check rejecting empty or malformed
 * input.
 */
package com.valvorix.bi.utils

import android.text.TextUtils
import android.util.Patterns

object ValidationUtils {

    val MIN_NUMBER_OF_CHARACTERS = 6

    fun isValidEmail(email: CharSequence): Boolean {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

}
