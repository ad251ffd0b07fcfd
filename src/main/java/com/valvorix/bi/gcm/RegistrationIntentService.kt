/*
 * Fetches a GCM registration token in the background and stores it in preferences. For devices not
 * migrated to FCM, it also sends the token to the server through the settings presenter. The
 * service itself serves as the presenter's SettingsView, and its onSettings method is where the
 * token is marked as sent.
 */
package com.valvorix.bi.gcm

import android.app.IntentService
import android.content.Intent
import android.util.Log
import com.google.android.gms.iid.InstanceID
import com.google.gson.Gson
import com.valvorix.bi.R
import com.valvorix.bi.presenter.SettingsPresenter
import com.valvorix.bi.utils.PreferenceUtils
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.view.SettingsView
import org.koin.android.ext.android.inject

class RegistrationIntentService : IntentService("RegIntentService"), SettingsView {
    /**
     * Koin builds the presenter with this service supplied under the "View" parameter key.
     */
    val presenter by inject<SettingsPresenter> { mapOf("View" to this@RegistrationIntentService) }
    private val utils: PreferenceUtils by inject()
    private val gson: Gson by inject()

    override fun onHandleIntent(intent: Intent?) {
        try {
            val instanceID = InstanceID.getInstance(this)
            val token = instanceID.getToken(getString(R.string.gcm_senderId), "GCM", null)
            // Devices already moved to FCM keep their server registration untouched
            if (!utils.isMigratedToFCMPushService) {
                sendRegistrationToServer(token)
                utils.token = token
            }
            // gcmToken is saved even on migrated devices, unlike token, which is only set after a
            // send is requested.
            utils.gcmToken = token
            Log.d("AppLog", "GCM Registration Token received")
        } catch (e: Exception) {
            Log.e("AppError", "Failed to complete token refresh" + Log.getStackTraceString(e))
            // On devices not moved to FCM, any failure, including from sending, marks the token unsent and clears it.
            if (!utils.isMigratedToFCMPushService) {
                utils.isSentTokenToServer = false
                utils.token = null
            }
        }

    }

    private fun sendRegistrationToServer(token: String) {
        with(UtilsFunctions) {
            // The with block exposes createPushSettingsBody from UtilsFunctions, which builds the
            // request body from preferences, Gson and the new token.
            presenter.settings(createPushSettingsBody(utils, gson, token))
        }
    }

    override fun onSettings() {
        // The sent flag becomes true only here, while the failure path in onHandleIntent resets it
        // to false.
        utils.isSentTokenToServer = true
    }

}
