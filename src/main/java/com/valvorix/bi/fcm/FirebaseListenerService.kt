/*
 * Receives Firebase Cloud Messaging tokens and messages. Every new token is saved as fcmToken;
 * only once migrated is it also sent through the settings presenter and saved as token. The
 * presenter reports back via onSettings, which flags the token as sent. Payloads with a "yamp" key
 * go to Metrica, all others to the notification helper.
 */
package com.valvorix.bi.fcm

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.valvorix.bi.notification.design.BiNotificationHelper
import com.valvorix.bi.presenter.SettingsPresenter
import com.valvorix.bi.utils.PreferenceUtils
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.view.SettingsView
import com.yandex.metrica.push.firebase.MetricaMessagingService
import org.koin.android.ext.android.inject

class FirebaseListenerService : FirebaseMessagingService(), SettingsView {

    /**
     * Koin hands this service to the presenter as its view, so the presenter's result comes back
     * through onSettings.
     */
    val presenter: SettingsPresenter by inject { mapOf("View" to this) }

    private val biNotificationHelper by lazy {
        BiNotificationHelper(this)
    }

    private val utils: PreferenceUtils by inject()
    private val gson: Gson by inject()

    override fun onNewToken(token: String) {
        if (utils.isMigratedToFCMPushService) {
            sendRegistrationToServer(token)
            utils.token = token
        }
        utils.fcmToken = token
        Log.d("AppLog", "FCM Registration Token received")
    }

    override fun onMessageReceived(message: RemoteMessage) {
        if (message.data.containsKey("yamp")) {
            MetricaMessagingService().processPush(this, message)
        } else {
            biNotificationHelper.showNotification(message.data)
        }
    }

    private fun sendRegistrationToServer(token: String) {
        // The request body is built from the stored preferences, Gson and the new token.
        presenter.settings(UtilsFunctions.createPushSettingsBody(utils, gson, token))
    }

    override fun onSettings() {
        utils.isSentTokenToServer = true
    }

    override fun onDestroy() {
        // The presenter holds this service as its view, so it is released here before the service
        // goes away.
        presenter.dispose()

        super.onDestroy()
    }
}
