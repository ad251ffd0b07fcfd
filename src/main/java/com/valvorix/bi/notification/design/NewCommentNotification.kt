package com.valvorix.bi.notification.design

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.activity.ForecastActivity
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.notification.GreenNotification

class NewCommentNotification(context: Context) : GreenNotification(context) {

    override val parentStackIntents: ArrayList<Intent>? = arrayListOf(
        Intent(context, MainActivity::class.java)
    )

    /**
     * The user id is read once, when this object is built, not on tap. With no user the extra is
     * null.
     */
    override val mainIntent: Intent =
        Intent(context, ForecastActivity::class.java)
            .putExtra("extra_user_id", App.instance.user?.userId)

    /**
     * CLEAR_TOP closes activities above an already-running ForecastActivity instead of stacking a
     * second one.
     */
    override val mainIntentFlags: Int? = Intent.FLAG_ACTIVITY_CLEAR_TOP

    override val pendingIntentFlag: Int = PendingIntent.FLAG_UPDATE_CURRENT

    override val smallIcon: Int = R.drawable.ic_icon_betting_push
    override val largeIconRes: Int = R.drawable.ic_launcher
    override val autoCancel: Boolean = true
}
