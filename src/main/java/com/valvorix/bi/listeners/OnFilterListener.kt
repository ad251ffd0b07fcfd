/*
 * Passes the chosen filter lines, or null, to the implementer.
 */
package com.valvorix.bi.listeners

import com.valvorix.bi.model.LineModel

interface OnFilterListener {
    fun onFilterEnabled(filters: List<LineModel>?)
}
