/*
 * Sets the tap target and look of a bet suggestion notification that opens MainActivity with the
 * ACTION_ALL_FORECAST action. It is the same as ForecastsNotification except that it adds
 * "from_push".
 */
package com.valvorix.bi.notification.design

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.valvorix.bi.R
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.notification.GreenNotification

class MakeBetSuggestNotification(context: Context) : GreenNotification(context) {

    override val parentStackIntents: ArrayList<Intent>? = null
    /**
     * Here "from_push" is true, which is the only difference from ForecastsNotification's intent.
     */
    override val mainIntent: Intent = Intent(context, MainActivity::class.java)
            .putExtra("from_push", true)
            .putExtra("action", BiNotificationHelper.ACTION_ALL_FORECAST)
    override val mainIntentFlags: Int? = Intent.FLAG_ACTIVITY_CLEAR_TOP
    override val pendingIntentFlag: Int = PendingIntent.FLAG_UPDATE_CURRENT
    override val smallIcon: Int = R.drawable.ic_icon_betting_push
    override val autoCancel: Boolean = true
    override val largeIconRes: Int = R.drawable.ic_launcher
}
