package com.valvorix.bi.listeners

interface OnAnalyticsListener {
    /**
     * Screen-level parameters sent with this screen's events, for example on refresh.
     */
    val screenAnalytics: Map<String, Any?>
    fun onAnalyticsEvent(event: Map<String, Any?>, params: Map<String, Any?>)
}
