/*
 * Shared base of the forecast list screens. Subclass adapters call the protected card actions,
 * which open activities, log analytics events or open the browser, and the presenters answer
 * through the view callbacks below. A bet starts in makeBetForecast, which binds the host
 * activity's sheet to betCallback; onPlaceBet shows progress and calls placeBet, which stores the
 * request body before handing it to the presenter. The presenter then calls onPlaceBetSuccess,
 * which charges the stake to the stored profile and clears the body, or an error callback, which
 * leaves the body for BetErrorDialogs to resend.
 */
package com.valvorix.bi.fragment.forecast

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.google.gson.Gson
import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.activity.AuthActivity
import com.valvorix.bi.activity.BetCommentActivity
import com.valvorix.bi.activity.BettorActivity
import com.valvorix.bi.activity.BlogPostActivity
import com.valvorix.bi.activity.BookmakersRatingActivity
import com.valvorix.bi.activity.ForecastActivity
import com.valvorix.bi.activity.MatchActivity
import com.valvorix.bi.ads.AdHelper
import com.valvorix.bi.ads.AdsPlacement
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.data.body.BetPlaceRequestBody
import com.valvorix.bi.event.AuthFromEvent
import com.valvorix.bi.event.ProfileBalanceChangedEvent
import com.valvorix.bi.fragment.BaseFragment
import com.valvorix.bi.listeners.RateTypeChangedListener
import com.valvorix.bi.listeners.impl.EndlessRecyclerViewListenerImpl
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.NewMatchModel
import com.valvorix.bi.model.OddsModel
import com.valvorix.bi.model.PlacedBetModel
import com.valvorix.bi.model.bookies.BookmakerModel
import com.valvorix.bi.model.bookies.BookmakersListModel
import com.valvorix.bi.presenter.ForecastListPresenter
import com.valvorix.bi.presenter.impl.ComplaintPresenterImpl
import com.valvorix.bi.presenter.impl.EditProfilePresenterImpl
import com.valvorix.bi.ui.dialog.BetBottomSheetBehavior
import com.valvorix.bi.ui.dialog.BetDialogManager
import com.valvorix.bi.ui.dialog.BetErrorDialogs
import com.valvorix.bi.ui.dialog.BetPlaceBottomSheetDialogCallback
import com.valvorix.bi.ui.dialog.showDialogMarketPlace
import com.valvorix.bi.utils.LocaleUtils
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.getBookmakersRatingListModelFromString
import com.valvorix.bi.utils.visible
import com.valvorix.bi.view.ComplaintView
import com.valvorix.bi.view.EditProfileView
import com.valvorix.bi.view.ForecastListView

import kotlinx.android.synthetic.main.fragment_forecast_list.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.support.v4.browse
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject

/**
 * Base of every forecast list (all, subscriptions, closed, match, user). It owns the presenters,
 * the card actions the adapters call back and the bet sheet of the host activity; the subclasses
 * own their adapter, paging and the list callbacks.
 */
abstract class ForecastListFragment : BaseFragment(), ForecastListView, ComplaintView, EditProfileView,
        RateTypeChangedListener {

    companion object {
        /**
         * Request code for BetCommentActivity, started from onChangeComment with the current
         * comment.
         */
        private const val REQUEST_BET_COMMENT = 3
    }

    /**
     * Koin resolves each presenter lazily on first use, passing this fragment under the "View" key
     * so the presenter reports back to it.
     */
    val presenter: ForecastListPresenter by inject { mapOf("View" to this) }
    val complaintPresenter: ComplaintPresenterImpl by inject { mapOf("View" to this) }
    /**
     * Used here only to request e-mail confirmation after the confirmation dialog is accepted.
     */
    private val editProfilePresenter: EditProfilePresenterImpl by inject { mapOf("View" to this) }
    private val betAdHelper: AdHelper by inject()
    private val gson: Gson by inject()

    /**
     * Lazy because requireContext() throws until the fragment is attached; the manager is built on
     * first dialog use and then reused.
     */
    private val dialogManager: BetDialogManager by lazy { BetDialogManager(requireContext()) }

    /**
     * Assigned in onViewCreated; a subclass reading it before super.onViewCreated gets an
     * UninitializedPropertyAccessException.
     */
    protected lateinit var linearLayoutManager: LinearLayoutManager
    protected lateinit var scrollListener: EndlessRecyclerViewListenerImpl

    /**
     * The bet sheet lives in the host activity's layout (activity_main, activity_bettor,
     * activity_match), next to its dim view.
     */
    val betDialog: BetBottomSheetBehavior<View>
        get() = BetBottomSheetBehavior.from(
                requireActivity().findViewById(R.id.bottomsheet),
                requireActivity().findViewById(R.id.vDim))

    /**
     * The bookmakers widget comes from the rating stored at start, in the app language.
     */
    val bookmakersListModel: BookmakersListModel?
        get() = getBookmakersRatingListModelFromString(
                if (LocaleUtils.getLanguage() == "ru") utils.bookmakersRatingRu else utils.bookmakersRatingEn)

    /**
     * The bet in flight; a retry from an error dialog sends it again.
     */
    private var betPlaceRequestBody: BetPlaceRequestBody? = null
    /**
     * The lambdas are read when an error arrives, not now, so a retry resends whatever body is
     * stored at that moment and works on the current sheet; placeBet stores the body again before
     * sending. Lazy for the same reason as dialogManager.
     */
    private val betErrors by lazy { BetErrorDialogs(dialogManager, { betDialog }, { betPlaceRequestBody }, ::placeBet) }

    override val hasData: Boolean = true

    override fun getLayoutResource(): Int = R.layout.fragment_forecast_list

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        linearLayoutManager = LinearLayoutManager(context)
    }

    override fun onDestroy() {
        presenter.dispose()
        complaintPresenter.dispose()
        editProfilePresenter.dispose()
        super.onDestroy()
    }

    /**
     * Called by ForecastFragment when the description filter changes; lists without a filter
     * ignore it.
     */
    open fun reloadWithFilter(isFiltered: Boolean) {}

    fun hideNotAuth() {
        // ltNotAuth comes from the synthetic view binding and is null without a view, so the call
        // then does nothing.
        ltNotAuth?.visible(false)
    }

    //region [ Card actions ]
    protected fun openForecast(forecast: ForecastModel, position: Int) {
        startActivityForResult(Intent(requireContext(), ForecastActivity::class.java)
                .putExtra(ForecastActivity.EXTRA_ID, forecast.id)
                .putExtra(ForecastActivity.EXTRA_POSITION, position),
                ForecastActivity.REQUEST_FORECAST)
    }

    protected fun openProfile(forecast: ForecastModel) {
        // Anko turns the pairs into intent extras; the keys must match the ones BettorActivity
        // reads.
        requireActivity().startActivity<BettorActivity>(
                "id" to forecast.user.id,
                "arg_user_name" to forecast.user.name,
                "arg_user_avatar" to forecast.user.avatar
        )
    }

    protected fun openMatch(match: NewMatchModel) {
        requireActivity().startActivity<MatchActivity>(MatchActivity.EXTRA_ID to match.id)
    }

    protected fun likeForecast(forecast: ForecastModel, isLiked: Boolean) {
        // Checked in order: a signed-out user goes to sign-in, a signed-in but unconfirmed one
        // gets the confirmation dialog, and only a confirmed account sends the like.
        when {
            App.instance.user == null -> openAuth()
            !App.instance.isConfirmedAccount() -> showEmailConfirmationDialog()
            else -> presenter.likeForecast(forecast, isLiked)
        }
    }

    protected fun shareForecast(forecast: ForecastModel) {
        // sharing_url is filled with the forecast id, the source and the UTM content, and the
        // description follows after one space.
        val body = getString(R.string.sharing_url, forecast.id, getString(R.string.sharing_other),
                getString(R.string.utm_content_result)) + " " + getString(R.string.sharing_description)
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, body)
        startActivity(Intent.createChooser(intent, getString(R.string.sharing_friends)))
    }

    /**
     * Repeats the forecast's bet: the sheet opens on its odd with the forecast as the parent.
     */
    protected fun makeBetForecast(forecast: ForecastModel) {
        // A forecast without odds cannot be repeated, so no sheet opens.
        val odds = forecast.odds ?: return
        with(betDialog) {
            // The sheet belongs to the host activity, so it is bound to this fragment and its
            // callback on every open, before showDialog.
            init(this@ForecastListFragment)
            setBetPlaceBottomSheetDialogCallback(betCallback)
            // forecast.id goes in as the parent, which makes onPlaceBet log BET_REPEAT instead of
            // BET; the odd keeps its id, type and rate but takes the forecast's names.
            showDialog(OddsModel(id = odds.id, type = odds.type, rate = odds.rate, name = forecast.name,
                    fullName = forecast.fullName), forecast.id, utils.coeffWriteType)
        }
    }

    protected fun openSponsorLink(ads: AdsModel, placeName: String) {
        // The click is logged before the URL check, with an empty provider when none is set, so it
        // counts even when nothing opens.
        onAnalyticsEvent(Event.AD_CLICK.applyWithBiParams(ads.provider ?: "", placeName), getScreenAnalytics())
        // The native ad records its "Image" click and the browser opens only when there is a URL.
        ads.url?.let { url ->
            ads.nativeCustomTemplateAd?.performClick("Image")
            browse(url)
        }
    }

    protected fun expandForecastListener(isExpanded: Boolean, position: Int) {
        // An expanded description is scrolled into view.
        if (isExpanded) rvData?.smoothScrollToPosition(position)
    }

    protected fun buyForecastListener(forecast: ForecastModel) {
        onAnalyticsEvent(Event.BUY_SUBSCRIPTION.applyWithBiParams("forecast", forecast.user.id), getScreenAnalytics())
        if (utils.isMarketplaceEnabled) {
            // Opens the bettor's web profile, with the app language and the user id filled into
            // profile_url.
            browse(getString(R.string.profile_url, LocaleUtils.getLanguage(), forecast.user.id))
        } else {
            requireContext().showDialogMarketPlace()
        }
    }

    protected fun bookmakerCardClickListener(bookmaker: BookmakerModel, position: Int) {
        // A missing bookmaker id is logged as an empty string, and the position is sent as text.
        onAnalyticsEvent(Event.BOOKMAKER_VIEW.applyWithThreeParams(bookmaker.id ?: "", position.toString(), "feed"),
                getScreenAnalytics())
        // Nothing opens when the bookmaker has no site.
        bookmaker.site?.let { browse(it) }
    }

    protected fun seeAllBookmakers() {
        requireActivity().startActivity<BookmakersRatingActivity>()
    }
    //endregion

    //region [ Bet ]
    private val betCallback = object : BetPlaceBottomSheetDialogCallback() {
        override fun onPlaceBet(betPlaceRequestBody: BetPlaceRequestBody) {
            // Progress shows before the request; onPlaceBetSuccess dismisses it.
            dialogManager.showBetProgressDialog()
            // A parent id marks a repeated forecast bet, as set in makeBetForecast.
            val event = if (betPlaceRequestBody.parentId != null) Event.BET_REPEAT else Event.BET
            onAnalyticsEvent(event.applyWithThreeParams(
                    betPlaceRequestBody.amount.toString(),
                    UtilsFunctions.analyticsValueIsUserMerchant(),
                    UtilsFunctions.analyticsValueBetMerchantType(betPlaceRequestBody.isClosed)
            ), getScreenAnalytics())
            placeBet(betPlaceRequestBody)
        }

        override fun onConfirmEmail() {
            showEmailConfirmationDialog()
        }

        override fun startCompetitionBlog() {
            requireActivity().startActivity<BlogPostActivity>("id" to getString(R.string.competition_blog_id))
        }

        override fun onChangeComment(comment: String) {
            // The current comment is handed over for editing; the result comes back under
            // REQUEST_BET_COMMENT.
            startActivityForResult(Intent(requireContext(), BetCommentActivity::class.java)
                    .putExtra("comment", comment), REQUEST_BET_COMMENT)
        }
    }

    private fun placeBet(body: BetPlaceRequestBody) {
        // Stored before sending: the success handler charges its amount, and the error dialogs
        // resend it through this method.
        betPlaceRequestBody = body
        // The ad pieces travel with the bet, so the presenter can deliver the ad that
        // onPlaceBetSuccess passes to the success dialog.
        presenter.placeBet(body.oddsId, body.amount, body.rate, body.comment, body.parentId, body.isClosed,
                betAdHelper.getAdLoaderPublishSubject(betAdHelper.publishSubject, AdsPlacement.BET),
                betAdHelper.createAdRequest(), betAdHelper.publishSubject)
    }

    override fun onPlacedBet(placedBet: PlacedBetModel, ads: AdsModel) {
        onPlaceBetSuccess(placedBet, ads)
    }

    override fun onPlaceBetSuccess(placedBet: PlacedBetModel, ads: AdsModel) {
        dialogManager.dismissBetProgressDialog()
        betDialog.hide()
        // The stake leaves the stored balance at once; the screens showing it hear of it.
        betPlaceRequestBody?.let { body ->
            App.instance.profile?.apply {
                // With no stored body or no profile, nothing is charged. For example, a balance of
                // 1000 and a stake of 100 leave 900, which is written back as JSON into
                // utils.profile.
                balance -= body.amount
                utils.profile = gson.toJson(this)
                // Posted sticky, so a subscriber that registers later still gets the newest
                // balance.
                EventBus.getDefault().postSticky(ProfileBalanceChangedEvent(balance))
            }
        }
        // Cleared so a later success cannot charge the same stake twice; the error paths keep it
        // for a retry.
        betPlaceRequestBody = null
        // isShowAds decides whether the ad from the presenter appears in the success dialog.
        dialogManager.showSuccessDialog(UtilsFunctions.isShowAds(), ads, getScreenAnalytics())
    }

    /**
     * Each bet error goes to BetErrorDialogs, and the stored body stays set on every error path so
     * a retry can resend it.
     */
    override fun onPlaceBetError() = betErrors.onServerError()

    override fun onMoneyError() = betErrors.onMoneyError()

    override fun onMatchFinishedError() = betErrors.onMatchFinishedError()

    override fun onMatchStartedError() = betErrors.onMatchStartedError()

    override fun onBetLimitError() = betErrors.onBetLimitError()

    override fun onRateChangedError(newRate: Float?) = betErrors.onRateChangedError(newRate)

    override fun onBetPlaceConnectionError() = betErrors.onBetPlaceConnectionError()

    override fun onInnerError() {
        // Inner errors of this screen come from a bet; complaint and e-mail errors are only logged.
        betErrors.onServerError()
    }
    //endregion

    //region [ Like ]
    override fun onLikeForecast() {}

    /**
     * The forecast goes back to onUpdateForecast, so its row is drawn again from the model's
     * current like state.
     */
    override fun onLikeForecastError(forecast: ForecastModel) {
        onUpdateForecast(forecast)
    }
    //endregion

    //region [ Account ]
    private fun openAuth() {
        // Posted sticky before the launch, so a subscriber that registers once the sign-in screen
        // opens still learns which screen sent the user.
        EventBus.getDefault().postSticky(AuthFromEvent(getScreenAnalytics()))
        requireActivity().startActivity<AuthActivity>()
    }

    private fun showEmailConfirmationDialog() {
        // Without a stored e-mail no dialog is shown.
        App.instance.userEmail()?.let { email ->
            dialogManager.showEmailConfirmationProcessDialog {
                dialogManager.showEmailConfirmationProgressDialog()
                editProfilePresenter.requestEmailConfirmation(email)
            }
        }
    }

    override fun onRequestEmail() {
        dialogManager.showEmailConfirmationSuccessDialog()
    }

    override fun onRequestEmailError() {
        // The progress is dismissed here, while the success path only shows its dialog.
        dialogManager.dismissEmailConfirmationProgressDialog()
        Toast.makeText(requireContext(), R.string.connection_error_oops, Toast.LENGTH_SHORT).show()
    }

    override fun onComplaint() {
        Toast.makeText(requireContext(), R.string.feedback_success, Toast.LENGTH_SHORT).show()
    }

    override fun onComplaintConnectionError() {
        Toast.makeText(requireContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
    }
    //endregion
}
