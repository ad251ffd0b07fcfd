/*
 * Sets the tap target and look of a match chat reply notification that opens MatchActivity above a
 * MainActivity parent entry, with "from_push" and "chat" set to true. It mirrors
 * BetReplyNotification with a different target activity.
 */
package com.valvorix.bi.notification.design

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.valvorix.bi.R
import com.valvorix.bi.activity.MatchActivity
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.notification.GreenNotification

class MatchChatReplyNotification(context: Context) : GreenNotification(context) {

    override val parentStackIntents = arrayListOf(Intent(context, MainActivity::class.java))
    /**
     * No match identifier is attached here; only the two constant boolean extras are set.
     */
    override val mainIntent: Intent = Intent(context, MatchActivity::class.java).putExtra("from_push", true).putExtra("chat", true)
    override val mainIntentFlags: Int? = Intent.FLAG_ACTIVITY_CLEAR_TOP
    override val pendingIntentFlag: Int = PendingIntent.FLAG_UPDATE_CURRENT
    override val smallIcon: Int = R.drawable.ic_icon_betting_push
    override val largeIconRes: Int = R.drawable.ic_launcher
    override val autoCancel: Boolean = true
}
