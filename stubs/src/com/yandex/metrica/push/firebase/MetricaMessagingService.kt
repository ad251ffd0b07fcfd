// Stand-in for AppMetrica Push's MetricaMessagingService: an AppMetrica push message is logged and not shown.
package com.yandex.metrica.push.firebase

import android.content.Context
import android.util.Log
import com.google.firebase.messaging.RemoteMessage

class MetricaMessagingService {
    fun processPush(context: Context, message: RemoteMessage) {
        Log.i("MetricaPush", "push not handled: ${message.data}")
    }
}
