/*
 * Contract for one word-count band: check reacts to new text, and apply takes effect when the band
 * is entered.
 */
package com.valvorix.bi.state

interface BetCommentState {
    fun check(text: String)
    fun apply()
}
