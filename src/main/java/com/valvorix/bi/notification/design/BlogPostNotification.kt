/*
 * Sets the tap target and look of a blog post notification that opens BlogPostActivity above a
 * MainActivity parent entry, using the same icons, flags and auto-cancel as the other designs.
 */
package com.valvorix.bi.notification.design

import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.valvorix.bi.R
import com.valvorix.bi.activity.BlogPostActivity
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.notification.GreenNotification

class BlogPostNotification(context: Context) : GreenNotification(context) {

    override val parentStackIntents = arrayListOf(Intent(context, MainActivity::class.java))
    /**
     * Unlike the forecast designs, no extras are put on this intent.
     */
    override val mainIntent: Intent = Intent(context, BlogPostActivity::class.java)
    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an instance already in the task is brought forward and the
     * activities above it are finished.
     */
    override val mainIntentFlags: Int? = Intent.FLAG_ACTIVITY_CLEAR_TOP
    /**
     * FLAG_UPDATE_CURRENT keeps a matching existing PendingIntent but replaces its extras with the
     * new ones.
     */
    override val pendingIntentFlag: Int = PendingIntent.FLAG_UPDATE_CURRENT
    override val smallIcon: Int = R.drawable.ic_icon_betting_push
    override val largeIconRes: Int = R.drawable.ic_launcher
    override val autoCancel: Boolean = true
}
