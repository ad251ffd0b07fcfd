/*
 * Supplies GreenNotification with the settings for a first-day rating prompt that opens
 * MainActivity directly, with no parent intents, marked as from a push and carrying
 * ACTION_RATING_FIRST_DAY.
 */
package com.valvorix.bi.notification.design

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.valvorix.bi.R
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.notification.GreenNotification

class RatingFirstDayNotification(context: Context) : GreenNotification(context) {

    /**
     * Declared as a var with a private setter but never assigned in this class, so it stays null.
     */
    override var parentStackIntents: ArrayList<Intent>? = null
        private set

    override val mainIntent: Intent =
        Intent(context, MainActivity::class.java)
            .putExtra("from_push", true)
            .putExtra("action", BiNotificationHelper.ACTION_RATING_FIRST_DAY)

    override val mainIntentFlags: Int? = Intent.FLAG_ACTIVITY_CLEAR_TOP

    override val pendingIntentFlag: Int = PendingIntent.FLAG_UPDATE_CURRENT

    override val smallIcon: Int = R.drawable.ic_icon_betting_push
    override val largeIconRes: Int = R.drawable.ic_launcher
    override val autoCancel: Boolean = true
}
