/*
 * Sends screen views and events to AppMetrica as JSON strings, each enriched with the shared
 * attribute map. The SDK is activated on construction, before any report is made.
 */
package com.valvorix.bi.analytics

import android.util.Log
import com.google.gson.Gson
import com.valvorix.bi.App
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

class YandexTracker(app: App) : AnalyticsAdapter, KoinComponent {

    private val gson: Gson by inject()

    /**
     * Activation must happen before any reportEvent call; it also turns on automatic activity
     * tracking for the whole app.
     */
    init {
        YandexMetrica.activate(
            app.applicationContext,
            YandexMetricaConfig.newConfigBuilder("YOUR_YANDEX_METRICA_API_KEY").build()
        )
        YandexMetrica.enableActivityAutoTracking(app)
    }

    override fun screen(screen: Map<String, Any>) {
        val m = mutableMapOf<String, Any>()
        m.putAll(screen)
        // A "properties" key already in the screen map is overwritten here.
        m["properties"] = Properties.getProperties()
        Log.d("AppAnalytics", "Yandex Analytics. Screen ${gson.toJson(m)}")
        YandexMetrica.reportEvent("ScreenView", gson.toJson(m))
    }

    override fun event(event: Map<String, Any>, screen: Map<String, Any>) {
        val m = mutableMapOf<String, Any>()
        m.putAll(event)
        // Properties are read twice, once nested under "screen" and once at top level, so the
        // payload holds two separate snapshots; any "screen" or "properties" key in the event map
        // is overwritten.
        m["screen"] = HashMap<String, Any>().apply {
            putAll(screen)
            this["properties"] = Properties.getProperties()
        }
        m["properties"] = Properties.getProperties()
        Log.d("AppAnalytics", "Yandex Analytics. Event ${gson.toJson(m)}")
        YandexMetrica.reportEvent("Event", gson.toJson(m))
    }
}
