/*
 * Handles the outcome of the short rate dialog. A like or dislike sets the matching flag on the
 * app-wide rate record, stores it as JSON through the settings activity's utils and logs a rate
 * event. A like then opens the store page for this package, a dislike opens the feedback screen,
 * and cancel does nothing.
 */
package com.valvorix.bi.activity

import android.content.Intent
import android.net.Uri
import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.adapter.callback.RateCallback
import com.valvorix.bi.analytics.Event

class RateAppCallback(private val parent: RateAppClickListener) : RateCallback() {

    private val rate = App.instance.rate

    override fun onLikeClick() {
        rate?.isRate = true
        // If rate is null the flag is not set, but the record is still serialized and logged.
        parent.activity.utils.rate = parent.activity.gson.toJson(rate)
        parent.activity.onAnalyticsEvent(Event.RATE_APP.applyWithParam("yes"), parent.activity.screenAnalytics)

        parent.activity.startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse(parent.activity.getString(R.string.app_store, parent.activity.packageName))
            )
        )
    }

    override fun onDislikeClick() {
        rate?.isDislike = true
        parent.activity.utils.rate = parent.activity.gson.toJson(rate)
        parent.activity.onAnalyticsEvent(Event.RATE_APP.applyWithParam("no"), parent.activity.screenAnalytics)

        parent.activity.startActivity(Intent(parent.activity, FeedbackActivity::class.java))
    }

    override fun onCancelClick() {}
}
