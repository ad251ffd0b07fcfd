/*
 * Matches RatingFirstDayNotification in every setting except the "action" extra, which here is
 * ACTION_RATING; MainActivity opens directly with no parent intents.
 */
package com.valvorix.bi.notification.design

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.valvorix.bi.R
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.notification.GreenNotification

class RatingNotification(context: Context) : GreenNotification(context) {

    override var parentStackIntents: ArrayList<Intent>? = null
        private set

    override val mainIntent: Intent =
        Intent(context, MainActivity::class.java)
            .putExtra("from_push", true)
            .putExtra("action", BiNotificationHelper.ACTION_RATING)

    /**
     * With clear-top, if MainActivity is already in the task, the activities above it are closed
     * instead of a new copy being stacked on them.
     */
    override val mainIntentFlags: Int? = Intent.FLAG_ACTIVITY_CLEAR_TOP

    override val pendingIntentFlag: Int = PendingIntent.FLAG_UPDATE_CURRENT

    override val smallIcon: Int = R.drawable.ic_icon_betting_push
    override val largeIconRes: Int = R.drawable.ic_launcher
    override val autoCancel: Boolean = true
}
