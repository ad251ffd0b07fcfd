/*
 * Adds to the tournament-grouped list contract a callback carrying the closest match time as a
 * Long.
 */
package com.valvorix.bi.view

interface LiveMatchListView : GlobalMatchListView {
    fun onClosestMatchTime(closestMatchTime: Long)
}
