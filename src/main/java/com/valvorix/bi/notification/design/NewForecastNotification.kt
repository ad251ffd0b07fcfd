/*
 * Supplies GreenNotification with the settings for a new-forecast notification: MainActivity as
 * the only parent intent, ForecastActivity with no extras as the main intent, and clear-top,
 * update-current, fixed icons and auto-cancel.
 */
package com.valvorix.bi.notification.design

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.valvorix.bi.R
import com.valvorix.bi.activity.ForecastActivity
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.notification.GreenNotification

class NewForecastNotification(context: Context) : GreenNotification(context) {

    override val parentStackIntents: ArrayList<Intent>? = arrayListOf(
        Intent(context, MainActivity::class.java)
    )

    /**
     * Unlike the comment and like notifications, this intent attaches no user id extra, so
     * ForecastActivity gets nothing from it.
     */
    override val mainIntent: Intent =
        Intent(context, ForecastActivity::class.java)

    override val mainIntentFlags: Int? = Intent.FLAG_ACTIVITY_CLEAR_TOP

    override val pendingIntentFlag: Int = PendingIntent.FLAG_UPDATE_CURRENT

    override val smallIcon: Int = R.drawable.ic_icon_betting_push
    override val largeIconRes: Int = R.drawable.ic_launcher
    override val autoCancel: Boolean = true
}
