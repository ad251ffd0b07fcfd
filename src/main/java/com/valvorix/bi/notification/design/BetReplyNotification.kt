/*
 * Sets the tap target and look of a reply notification that opens ForecastActivity with
 * "from_push" and "chat" set to true. MainActivity is placed beneath it as the parent entry. All
 * values are fixed when the object is built and override members of GreenNotification.
 */
package com.valvorix.bi.notification.design

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.valvorix.bi.R
import com.valvorix.bi.activity.ForecastActivity
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.notification.GreenNotification

class BetReplyNotification(context: Context) : GreenNotification(context) {

    /**
     * This is a one-entry parent stack, so MainActivity sits under the opened screen.
     */
    override val parentStackIntents = arrayListOf(Intent(context, MainActivity::class.java))
    /**
     * Both extras are constant true, and no per-push data is attached here.
     */
    override val mainIntent: Intent = Intent(context, ForecastActivity::class.java).putExtra("from_push", true).putExtra("chat", true)
    override val mainIntentFlags: Int? = Intent.FLAG_ACTIVITY_CLEAR_TOP
    override val pendingIntentFlag: Int = PendingIntent.FLAG_UPDATE_CURRENT
    override val smallIcon: Int = R.drawable.ic_icon_betting_push
    override val largeIconRes: Int = R.drawable.ic_launcher
    override val autoCancel: Boolean = true
}
