/*
 * Supplies GreenNotification with the fixed settings for a match notification: one parent intent
 * for MainActivity tagged with the match-center action, and a main intent for MatchActivity marked
 * as coming from a push, with clear-top and update-current flags, fixed icons and auto-cancel.
 */
package com.valvorix.bi.notification.design

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.valvorix.bi.R
import com.valvorix.bi.activity.MatchActivity
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.notification.GreenNotification

class MatchInfoNotification(context: Context) : GreenNotification(context) {

    override val parentStackIntents: ArrayList<Intent>? = arrayListOf(
        Intent(context, MainActivity::class.java)
            .putExtra("action", BiNotificationHelper.ACTION_MATCH_CENTER)
    )

    /**
     * The boolean "from_push" extra is true for every instance, so it never varies between
     * notifications.
     */
    override val mainIntent: Intent =
        Intent(context, MatchActivity::class.java)
            .putExtra("from_push", true)

    override val mainIntentFlags: Int? = Intent.FLAG_ACTIVITY_CLEAR_TOP

    override val pendingIntentFlag: Int = PendingIntent.FLAG_UPDATE_CURRENT

    override val smallIcon: Int = R.drawable.ic_icon_betting_push
    override val largeIconRes: Int = R.drawable.ic_launcher
    override val autoCancel: Boolean = true
}
