/*
 * Sends each screen and event report to every adapter in a fixed list, a Yandex tracker and then a
 * Firebase tracker, both built with the App instance.
 */
package com.valvorix.bi.analytics

import com.valvorix.bi.App

object Analytics {

    private var analyticsAdapters: List<AnalyticsAdapter> = listOf(
        YandexTracker(App.instance),
        FirebaseTracker(App.instance)
    )

    fun screen(screen: Map<String, Any>) {
        for (adapter in analyticsAdapters)
            adapter.screen(screen)
    }

    fun event(event: Map<String, Any>, screen: Map<String, Any>) {
        for (adapter in analyticsAdapters)
            adapter.event(event, screen)
    }
}
