package com.valvorix.bi.analytics

import android.util.Log
import com.google.gson.Gson
import com.valvorix.bi.App
import org.koin.standalone.KoinComponent
import org.koin.standalone.inject

/**
 * No Firebase Analytics SDK is linked into this build, so the reports go to the log only, in the
 * same shape as YandexTracker sends them.
 */
class FirebaseTracker(@Suppress("UNUSED_PARAMETER") app: App) : AnalyticsAdapter, KoinComponent {

    private val gson: Gson by inject()

    override fun screen(screen: Map<String, Any>) {
        val m = HashMap<String, Any>(screen)
        m["properties"] = Properties.getProperties()
        Log.d("AppAnalytics", "Firebase Analytics. Screen ${gson.toJson(m)}")
    }

    override fun event(event: Map<String, Any>, screen: Map<String, Any>) {
        val m = HashMap<String, Any>(event)
        m["screen"] = screen
        m["properties"] = Properties.getProperties()
        Log.d("AppAnalytics", "Firebase Analytics. Event ${gson.toJson(m)}")
    }
}
