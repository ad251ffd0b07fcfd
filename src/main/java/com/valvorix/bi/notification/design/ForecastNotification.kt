/*
 * Sets the tap target and look of a forecast notification that opens ForecastActivity above a
 * MainActivity parent entry. The current user's id is passed as "extra_user_id". Its values match
 * BetResultNotification exactly.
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

class ForecastNotification(context: Context) : GreenNotification(context) {

    override val parentStackIntents = arrayListOf(Intent(context, MainActivity::class.java))
    override val mainIntent: Intent = Intent(context, ForecastActivity::class.java)
            .putExtra("extra_user_id", App.instance.user?.userId)
    override val mainIntentFlags: Int? = Intent.FLAG_ACTIVITY_CLEAR_TOP
    override val pendingIntentFlag: Int = PendingIntent.FLAG_UPDATE_CURRENT
    override val smallIcon: Int = R.drawable.ic_icon_betting_push
    override val largeIconRes: Int = R.drawable.ic_launcher
    override val autoCancel: Boolean = true
}
