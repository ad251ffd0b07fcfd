// Stand-in for Yandex AppMetrica's configuration (the served SDK rejects the app's placeholder key at start).
package com.yandex.metrica

class YandexMetricaConfig private constructor(val apiKey: String, val startupHosts: List<String>) {

    class Builder internal constructor(private val apiKey: String) {
        fun build() = YandexMetricaConfig(apiKey, emptyList())
    }

    internal fun withStartupHosts(hosts: List<String>) = YandexMetricaConfig(apiKey, hosts)

    companion object {
        @JvmStatic
        fun newConfigBuilder(apiKey: String) = Builder(apiKey)
    }
}
