// Stand-in for AppMetrica Push's YandexMetricaPush: no push service is started.
package com.yandex.metrica.push

import android.content.Context

object YandexMetricaPush {
    fun init(context: Context) {
    }
}
