/*
 * Limits a field's text to max characters. It works out how many characters may still be inserted,
 * counting the existing text minus the span being replaced, then accepts, trims or drops the
 * incoming text to fit.
 */
package com.valvorix.bi.ui

import android.text.InputFilter
import android.text.Spanned

class MinAndMaxLenghtFilter(private val max: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned,
                        dstart: Int, dend: Int): CharSequence? {
        // Room left once the replaced span is gone: with max 5 and text "abc" where "b" is
        // replaced, keep is 5 - (3 - 1) = 3.
        val keep = max - (dest.length - (dend - dstart))

        return when {
            // Returning an empty string rejects the whole insertion.
            keep <= 0 -> ""
            keep >= end - start -> {
                val restrictedSpaces = keep - end

                if (restrictedSpaces > 0) {
                    var spaces: CharSequence = source
                    for (counter in 0 until restrictedSpaces) {
                        spaces = " $spaces"
                    }
                    spaces
                } else {
                    null
                }

            }
            else -> {
                // check if not chop of high surrogate pair
                val c = source[keep - 1 + start]

                // If the trimmed text would end on a high surrogate, that character is dropped as
                // well. When keep is 1, nothing is inserted.
                if (Character.isHighSurrogate(c)) {
                    if (keep == 1) "" else source.subSequence(start, start + keep - 1)
                } else {
                    source.subSequence(start, start + keep)
                }
            }
        }
    }
}
