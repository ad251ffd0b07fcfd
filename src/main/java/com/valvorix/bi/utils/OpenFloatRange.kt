/*
 * Holds two Float bounds and compares them by value.
 */
package com.valvorix.bi.utils

class OpenFloatRange(val from: Float, val to: Float) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is OpenFloatRange) return false

        // compareTo makes NaN equal NaN and keeps 0.0 and -0.0 distinct, which matches
        // Float.hashCode below.
        if (from.compareTo(other.from) != 0) return false
        if (to.compareTo(other.to) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = from.hashCode()
        result = 31 * result + to.hashCode()
        return result
    }

    override fun toString(): String {
        return "OpenFloatRange(from=$from, to=$to)"
    }

}
