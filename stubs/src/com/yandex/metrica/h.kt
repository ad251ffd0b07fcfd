// Stand-in for Yandex AppMetrica's extended configuration helper.
package com.yandex.metrica

object h {
    @JvmStatic
    fun cpcwh(config: YandexMetricaConfig, hosts: List<String>) = config.withStartupHosts(hosts)
}
