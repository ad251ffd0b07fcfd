/*
 * Accepts an edit only if the inherited length cap allows it and the resulting text parses as an
 * Int lying between the two bounds, inclusive.
 */
package com.valvorix.bi.ui

import android.text.InputFilter
import android.text.Spanned

class NumericMinMaxInputFilter(
    private var bottomValue: Int,
    private var topValue: Int,
    max: Int
) : InputFilter.LengthFilter(max) {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // Applies the max-length cap first. A null result means the source is accepted as is, so
        // the next step falls back to the raw inserted range.
        val accepted = super.filter(source, start, end, dest, dstart, dend)

        try {
            val insert = accepted ?: source.subSequence(start, end)
            // Splices the insert over dest to get the full candidate text. Empty text, a lone
            // minus sign or a number too large for Int throws and ends in rejection.
            val number = Integer.parseInt(dest.replaceRange(dstart, dend, insert).toString())

            if (isInRange(bottomValue, topValue, number))
                return accepted
        } catch (nfe: NumberFormatException) {}

        return ""
    }

    private fun isInRange(bottomValue: Int, topValue: Int, number: Int): Boolean {
        // The bounds may come in either order, so 10 and 1 both mean 1..10.
        return if (topValue > bottomValue)
            number in bottomValue..topValue
        else
            number in topValue..bottomValue

    }
}
