/*
 * The contract each tracker implements to receive screen views and events with their screen
 * context.
 */
package com.valvorix.bi.analytics

interface AnalyticsAdapter {
    fun screen(screen: Map<String, Any>)

    fun event(event: Map<String, Any>, screen: Map<String, Any>)
}
