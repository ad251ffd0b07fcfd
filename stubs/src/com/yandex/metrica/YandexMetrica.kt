// Stand-in for Yandex AppMetrica: analytics is not rebuilt here, so reports are only logged.
package com.yandex.metrica

import android.app.Application
import android.content.Context
import android.util.Log

object YandexMetrica {
    private var config: YandexMetricaConfig? = null

    @JvmStatic
    fun activate(context: Context, config: YandexMetricaConfig) {
        this.config = config
    }

    @JvmStatic
    fun enableActivityAutoTracking(application: Application) {}

    @JvmStatic
    fun reportEvent(name: String, json: String) {
        if (config != null) Log.d("YandexMetrica", "$name $json")
    }

    @JvmStatic
    fun reportReferralUrl(url: String) {
        if (config != null) Log.d("YandexMetrica", "referral $url")
    }
}
