/*
 * Handles the bet bottom sheet's callbacks for ForecastActivity. Placing a bet shows a progress
 * dialog, stores the request body on the activity, logs an analytics event, and passes the body's
 * fields plus ad objects from betAdHelper to the presenter. The other callbacks start email
 * confirmation, open the competition blog post, or open the comment editor for a result.
 */
package com.valvorix.bi.activity

import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.ads.AdsPlacement
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.data.body.BetPlaceRequestBody
import com.valvorix.bi.ui.dialog.BetPlaceBottomSheetDialogCallback
import com.valvorix.bi.utils.UtilsFunctions

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class BetPlaceDialogCallback(
    private val activity: ForecastActivity
) :
    BetPlaceBottomSheetDialogCallback() {

    override fun onPlaceBet(body: BetPlaceRequestBody) {
        activity.dialogManager.showBetProgressDialog()
        // Everything below reads the body back from this activity field, so this assignment must
        // come before the analytics and presenter calls.
        activity.betPlaceRequestBody = body
        // A non-null parentId logs BET_REPEAT and a null one logs BET; both carry the amount as a
        // string, the user merchant value and the merchant type derived from isClosed.
        if (activity.betPlaceRequestBody.parentId != null) {
            activity.onAnalyticsEvent(
                Event.BET_REPEAT
                    .applyWithThreeParams(
                        activity.betPlaceRequestBody.amount.toString(),
                        UtilsFunctions.analyticsValueIsUserMerchant(),
                        UtilsFunctions
                            .analyticsValueBetMerchantType(activity.betPlaceRequestBody.isClosed)
                    ), activity.screenAnalytics
            )
        } else {
            activity.onAnalyticsEvent(
                Event.BET
                    .applyWithThreeParams(
                        activity.betPlaceRequestBody.amount.toString(),
                        UtilsFunctions.analyticsValueIsUserMerchant(),
                        UtilsFunctions
                            .analyticsValueBetMerchantType(activity.betPlaceRequestBody.isClosed)
                    ), activity.screenAnalytics
            )
        }

        // One helper instance supplies the ad loader, the ad request and publishSubject, which
        // goes both into the loader call and as the last argument.
        val betAdHelper = activity.betAdHelper
        activity.presenter.placeBet(
            activity.betPlaceRequestBody.oddsId,
            activity.betPlaceRequestBody.amount,
            activity.betPlaceRequestBody.rate,
            activity.betPlaceRequestBody.comment,
            activity.betPlaceRequestBody.parentId,
            activity.betPlaceRequestBody.isClosed,
            betAdHelper.getAdLoaderPublishSubject(betAdHelper.publishSubject, AdsPlacement.BET),
            betAdHelper.createAdRequest(),
            betAdHelper.publishSubject
        )
    }

    override fun onConfirmEmail() {
        // With no stored email nothing happens; otherwise the lambda given to the dialog shows a
        // progress dialog, then requests confirmation for that email.
        App.instance.userEmail()?.let { email ->
            activity.dialogManager.showEmailConfirmationProcessDialog {
                activity.dialogManager.showEmailConfirmationProgressDialog()
                activity.editProfilePresenter.requestEmailConfirmation(email)
            }
        }
    }

    override fun startCompetitionBlog() {
        activity.startActivity<BlogPostActivity>(
            "id" to activity.getString(R.string.competition_blog_id)
        )
    }

    override fun onChangeComment(comment: String) {
        // 3 is the request code under which this activity receives the edited comment's result.
        activity.startActivityForResult<BetCommentActivity>(3, "comment" to comment)
    }
}
