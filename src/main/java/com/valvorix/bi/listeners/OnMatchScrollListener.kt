/*
 * Single callback receiving a scroll offset as a float.
 */
package com.valvorix.bi.listeners

interface OnMatchScrollListener {
    fun onScroll(offset: Float)
}
