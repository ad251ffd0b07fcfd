// Stand-in for GCM's InstanceIDListenerService: a service whose onTokenRefresh the app overrides; GCM never calls it here.
package com.google.android.gms.iid

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class InstanceIDListenerService : Service() {

    open fun onTokenRefresh() {
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
