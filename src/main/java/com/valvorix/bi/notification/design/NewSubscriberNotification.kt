/*
 * Supplies GreenNotification with the settings for a new-subscriber notification: a parent
 * MainActivity intent carrying the open-profile action, and a main FollowersActivity intent in
 * followers mode, with clear-top, update-current, fixed icons and auto-cancel.
 */
package com.valvorix.bi.notification.design

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.valvorix.bi.R
import com.valvorix.bi.activity.FollowersActivity
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.notification.GreenNotification

class NewSubscriberNotification(context: Context) : GreenNotification(context) {

    override val parentStackIntents: ArrayList<Intent>? = arrayListOf(
        Intent(context, MainActivity::class.java).putExtra("action", BiNotificationHelper.ACTION_OPEN_PROFILE)
    )

    /**
     * The "mode" extra is fixed to FollowersActivity.MODE_FOLLOWERS for every instance, and
     * nothing in this class changes it.
     */
    override val mainIntent: Intent =
        Intent(context, FollowersActivity::class.java)
            .putExtra("mode", FollowersActivity.MODE_FOLLOWERS)

    override val mainIntentFlags: Int? = Intent.FLAG_ACTIVITY_CLEAR_TOP

    override val pendingIntentFlag: Int = PendingIntent.FLAG_UPDATE_CURRENT

    override val smallIcon: Int = R.drawable.ic_icon_betting_push
    override val largeIconRes: Int = R.drawable.ic_launcher
    override val autoCancel: Boolean = true
}
