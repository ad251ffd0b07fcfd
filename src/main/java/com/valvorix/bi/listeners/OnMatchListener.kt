/*
 * Exposes the current match and lets callers select a tab index.
 */
package com.valvorix.bi.listeners

import com.valvorix.bi.model.MatchModel

interface OnMatchListener {
    fun setTab(value: Int)
    val match: MatchModel
}
