/*
 * Builds a new BottomFilter for sorting forecast comments each time it is invoked. The first
 * option sets NEW order and the second sets OLD; both reload comments for the activity's
 * forecastId and log COMMENT_SORT.
 */
package com.valvorix.bi.activity

import com.valvorix.bi.R
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.type.CommentsOrder
import com.valvorix.bi.ui.BottomFilter

class BottomFilterProvider(val activity: ForecastActivity) : () -> BottomFilter {
    /**
     * Each option clears the endCursor, the adapter items and the listener cache before
     * getComments, so the reload starts without the old position or items. The true flag goes with
     * NEW and "desc", and false goes with OLD and "asc".
     */
    override fun invoke() = BottomFilter(
        activity, R.string.dialog_sort_comments, R.string.dialog_comments_new, R.string.dialog_comments_old,
        functionFilter = {
            activity.utils.commentsOrderType = true
            activity.presenter.endCursor = null
            activity.presenter.commentsSortType = CommentsOrder.NEW
            activity.adapter.removeAllItems()
            activity.listener?.clearCache()
            activity.presenter.getComments(activity.forecastId)
            activity.onAnalyticsEvent(
                Event.COMMENT_SORT.applyWithParam("desc"),
                activity.screenAnalytics
            )
        }, functionAll = {
            activity.utils.commentsOrderType = false
            activity.presenter.endCursor = null
            activity.presenter.commentsSortType = CommentsOrder.OLD
            activity.adapter.removeAllItems()
            activity.listener?.clearCache()
            activity.presenter.getComments(activity.forecastId)
            activity.onAnalyticsEvent(
                Event.COMMENT_SORT.applyWithParam("asc"),
                activity.screenAnalytics
            )
        })
}
