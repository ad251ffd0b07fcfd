/*
 * Runnable that later hands its stored date to MatchListFragment.setDateInCalendar.
 */
package com.valvorix.bi.fragment

internal class DateInCalendarRunnable(private val date: String, private val matchListFragment: MatchListFragment) : Runnable {

    override fun run() = matchListFragment.setDateInCalendar(date)
}
