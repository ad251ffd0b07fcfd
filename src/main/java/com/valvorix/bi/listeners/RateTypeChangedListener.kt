/*
 * Rate type callback with an empty default body, so implementers may skip it.
 */
package com.valvorix.bi.listeners

interface RateTypeChangedListener {
    fun notifyRateTypeChanged(type: String) {}
}
