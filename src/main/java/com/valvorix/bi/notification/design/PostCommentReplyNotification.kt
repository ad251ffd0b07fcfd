/*
 * Supplies GreenNotification with the settings for a reply to a blog comment: two parent intents,
 * then a BlogCommentActivity intent marked as from a push, with clear-top, update-current, fixed
 * icons and auto-cancel.
 */
package com.valvorix.bi.notification.design

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import com.valvorix.bi.R
import com.valvorix.bi.activity.BlogCommentActivity
import com.valvorix.bi.activity.BlogPostActivity
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.notification.GreenNotification

class PostCommentReplyNotification(context: Context) : GreenNotification(context) {

    /**
     * MainActivity is at index 0 and BlogPostActivity at index 1; neither carries extras, so
     * BlogPostActivity gets no post identifier from this list.
     */
    override val parentStackIntents: ArrayList<Intent>? = arrayListOf(
        Intent(context, MainActivity::class.java),
        Intent(context, BlogPostActivity::class.java)
    )

    override val mainIntent: Intent =
        Intent(context, BlogCommentActivity::class.java)
            .putExtra("from_push", true)

    override val mainIntentFlags: Int? = Intent.FLAG_ACTIVITY_CLEAR_TOP

    override val pendingIntentFlag: Int = PendingIntent.FLAG_UPDATE_CURRENT

    override val smallIcon: Int = R.drawable.ic_icon_betting_push
    override val largeIconRes: Int = R.drawable.ic_launcher
    override val autoCancel: Boolean = true
}
