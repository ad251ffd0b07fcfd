/*
 * Swipe-to-refresh base that logs a REFRESH event with parameter "ptr" plus the screen analytics;
 * overrides must call super.onRefresh to keep it.
 */
package com.valvorix.bi.listeners

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.valvorix.bi.analytics.Event

abstract class OnRefreshListener(private val listener: OnAnalyticsListener) : SwipeRefreshLayout.OnRefreshListener {
    override fun onRefresh() {
        listener.onAnalyticsEvent(Event.REFRESH.applyWithParam("ptr"), listener.getScreenAnalytics())
    }
}
