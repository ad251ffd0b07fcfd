/*
 * Supplies the screen's analytics map and receives events paired with it.
 */
package com.valvorix.bi.listeners

interface OnAnalyticsListener {
    fun getScreenAnalytics(): Map<String, Any>
    fun onAnalyticsEvent(event: Map<String, Any>, screen: Map<String, Any>)
}
