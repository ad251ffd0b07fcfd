/*
 * Sets the tap target and look of a match center notification that opens MainActivity directly,
 * with the ACTION_MATCH_CENTER action and "from_push" set to true.
 */
package com.valvorix.bi.notification.design

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.valvorix.bi.R
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.notification.GreenNotification

class MatchCenterNotification(context: Context) : GreenNotification(context) {

    /**
     * There is no parent stack, because MainActivity is both the target and the root.
     */
    override val parentStackIntents: ArrayList<Intent>? = null
    override val mainIntent: Intent = Intent(context, MainActivity::class.java)
            .putExtra("from_push", true)
            .putExtra("action", BiNotificationHelper.ACTION_MATCH_CENTER)
    override val mainIntentFlags: Int? = Intent.FLAG_ACTIVITY_CLEAR_TOP
    override val pendingIntentFlag: Int = PendingIntent.FLAG_UPDATE_CURRENT
    override val smallIcon: Int = R.drawable.ic_icon_betting_push
    override val largeIconRes: Int = R.drawable.ic_launcher
    override val autoCancel: Boolean = true
}
