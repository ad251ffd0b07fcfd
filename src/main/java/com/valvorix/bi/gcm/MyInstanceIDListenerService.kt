/*
 * Reacts to instance ID token refreshes by starting RegistrationIntentService from this service.
 */
package com.valvorix.bi.gcm

import android.content.Intent

import com.google.android.gms.iid.InstanceIDListenerService

class MyInstanceIDListenerService : InstanceIDListenerService() {

    override fun onTokenRefresh() {
        startService(Intent(this, RegistrationIntentService::class.java))
    }
}
