/*
 * Supplies GreenNotification with the settings for a new-like notification, equal in every value
 * to NewCommentNotification: MainActivity as the only parent intent, ForecastActivity carrying the
 * current user's id, clear-top and update-current flags, fixed icons and auto-cancel.
 */
package com.valvorix.bi.notification.design

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.activity.ForecastActivity
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.notification.GreenNotification

class NewLikeNotification(context: Context) : GreenNotification(context) {

    override val parentStackIntents: ArrayList<Intent>? = arrayListOf(
        Intent(context, MainActivity::class.java)
    )

    /**
     * Built the same way as NewCommentNotification's intent. The id is captured at construction
     * and is null when App.instance.user is null.
     */
    override val mainIntent: Intent =
        Intent(context, ForecastActivity::class.java)
            .putExtra("extra_user_id", App.instance.user?.userId)

    /**
     * With clear-top, if ForecastActivity is already in the task, the activities above it are
     * closed instead of a new copy being stacked on them.
     */
    override val mainIntentFlags: Int? = Intent.FLAG_ACTIVITY_CLEAR_TOP

    override val pendingIntentFlag: Int = PendingIntent.FLAG_UPDATE_CURRENT

    override val smallIcon: Int = R.drawable.ic_icon_betting_push
    override val largeIconRes: Int =  R.drawable.ic_launcher
    override val autoCancel: Boolean = true
}
