/*
 * Receives a broadcast, reads its payload string extra, and uses the value for nothing else.
 */
package com.valvorix.bi.reciever

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class SilentPushReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent) {
        intent.getStringExtra(".extra.payload")
    }

}
