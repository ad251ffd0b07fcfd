/*
 * Connects three presenters to one odds tab. The odds presenter feeds onOddsList and the odds
 * error callbacks, the bet presenter answers a placed bet, and the profile presenter handles the
 * e-mail confirmation started from the bet sheet. Odds are kept in odds and grouped by line into
 * one titled grid per line, and each grid's adapter is kept in adapters. A tap on an odd opens the
 * activity's shared bottom sheet with betCallback. Each bet body stays in betPlaceRequestBody
 * until success or an error handler reads it, and the filter and comment screens report back
 * through onActivityResult.
 */
package com.valvorix.bi.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.activity.BetCommentActivity
import com.valvorix.bi.activity.BetFilterActivity
import com.valvorix.bi.activity.BlogPostActivity
import com.valvorix.bi.adapter.OddsAdapter
import com.valvorix.bi.ads.AdHelper
import com.valvorix.bi.ads.AdsPlacement
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.data.body.BetPlaceRequestBody
import com.valvorix.bi.event.ProfileBalanceChangedEvent
import com.valvorix.bi.listeners.OnFilterListener
import com.valvorix.bi.listeners.RateTypeChangedListener
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.LineModel
import com.valvorix.bi.model.OddsModel
import com.valvorix.bi.model.PlacedBetModel
import com.valvorix.bi.presenter.BetPresenter
import com.valvorix.bi.presenter.impl.EditProfilePresenterImpl
import com.valvorix.bi.presenter.impl.OddsListPresenterImpl
import com.valvorix.bi.ui.dialog.BetBottomSheetBehavior
import com.valvorix.bi.ui.dialog.BetDialogManager
import com.valvorix.bi.ui.dialog.BetErrorDialogs
import com.valvorix.bi.ui.dialog.BetPlaceBottomSheetDialogCallback
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.visible
import com.valvorix.bi.view.BetView
import com.valvorix.bi.view.EditProfileView
import com.valvorix.bi.view.OddsListView

import kotlinx.android.synthetic.main.fragment_odds_list.*

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.browse
import org.koin.android.ext.android.inject

/**
 * The odds tab of MatchActivity: the match's odds grouped by line, in the order the user chose
 * in BetFilterActivity, refreshed every 15 seconds. Tapping an odd opens the bet sheet.
 */
class OddsListFragment : BaseFragment(), OddsListView, BetView, EditProfileView, OnFilterListener,
        RateTypeChangedListener {

    companion object {
        private const val ARG_MATCH_ID = "match_id"
        private const val REQUEST_FILTER = 1
        private const val REQUEST_BET_COMMENT = 3

        /**
         * The match id travels in the arguments Bundle, so it is still there when the fragment is
         * recreated; matchId reads it back.
         */
        fun newInstance(matchId: String) = OddsListFragment().apply {
            arguments = Bundle().apply { putString(ARG_MATCH_ID, matchId) }
        }
    }

    /**
     * Koin passes this fragment as the View parameter, so the presenter answers through this
     * class's view callbacks.
     */
    private val presenter: OddsListPresenterImpl by inject { mapOf("View" to this) }
    private val betPresenter: BetPresenter by inject { mapOf("View" to this) }
    private val editProfilePresenter: EditProfilePresenterImpl by inject { mapOf("View" to this) }
    private val betAdHelper: AdHelper by inject()
    private val gson: Gson by inject()
    /**
     * Lazy because requireContext works only once the fragment is attached.
     */
    private val dialogManager: BetDialogManager by lazy { BetDialogManager(requireContext()) }

    /**
     * A missing argument gives an empty id, and that empty id is still sent with every odds
     * request.
     */
    private val matchId: String by lazy { arguments?.getString(ARG_MATCH_ID) ?: "" }
    /**
     * This map never changes, so the first load, every retry and every timer start send the same
     * empty map.
     */
    private val options: Map<String, String> = emptyMap()

    private var odds: List<OddsModel> = emptyList()
    /**
     * Keyed by line name in insertion order. showLines refills it, and both rate refreshes and
     * rate-type changes walk its values.
     */
    private val adapters = LinkedHashMap<String, OddsAdapter>()
    /**
     * Holds the last bet sent. onPlacedBet deducts its amount, BetErrorDialogs can send it again
     * through placeBet, and it is reset to null after success.
     */
    private var betPlaceRequestBody: BetPlaceRequestBody? = null
    /**
     * The lambdas read betDialog and betPlaceRequestBody each time an error is shown, not at
     * creation, so they see the current sheet and body.
     */
    private val betErrors by lazy { BetErrorDialogs(dialogManager, { betDialog }, { betPlaceRequestBody }, ::placeBet) }
    /**
     * Set by onTimerOddsConnectionError. The retry button restarts polling only while this is
     * true, so a retry while polling still runs does not start a second timer.
     */
    private var timerStopped = false

    /**
     * Looked up again on every read from the activity's bottomsheet and vDim views, so the hosting
     * layout must contain both.
     */
    private val betDialog: BetBottomSheetBehavior<View>
        get() = BetBottomSheetBehavior.from(
                requireActivity().findViewById(R.id.bottomsheet),
                requireActivity().findViewById(R.id.vDim))

    /**
     * Turns false again in onDestroyView, because odds is emptied there.
     */
    override val hasData: Boolean
        get() = odds.isNotEmpty()

    override fun getLayoutResource(): Int = R.layout.fragment_odds_list

    override fun getScreenAnalytics(): Map<String, Any> = Screen.MATCH.applyWithBiParams(matchId, "odds")

    //region [ LC ]
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        txtOddsError.setOnClickListener {
            onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), getScreenAnalytics())
            txtOddsError.visible(false)
            pbOdds.visible(true)
            // The retry always makes one immediate request, then restarts the timer only if the
            // last polling run ended with a connection error.
            presenter.getOddsList(matchId, options)
            if (timerStopped) {
                timerStopped = false
                presenter.getOddsListByTimer(matchId, options)
            }
        }
        // One immediate load, then polling. timerStopped is reset because onDestroyView cleared
        // any earlier view's polling.
        presenter.getOddsList(matchId, options)
        timerStopped = false
        presenter.getOddsListByTimer(matchId, options)
    }

    override fun onDestroyView() {
        // Polling belongs to the view; a new view starts it again and redraws the lines. clear,
        // not dispose, so the presenter still takes the new view's requests.
        presenter.disposables.clear()
        odds = emptyList()
        adapters.clear()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        Analytics.screen(getScreenAnalytics())
    }

    override fun onDestroy() {
        // All three presenters are released only when the fragment itself ends, after its last
        // view is gone.
        presenter.dispose()
        betPresenter.dispose()
        editProfilePresenter.dispose()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled filter or comment screen changes nothing.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            // onFilterEnabled ignores its argument and redraws from the saved order, so the lines
            // passed here only fill the parameter.
            REQUEST_FILTER -> onFilterEnabled(lines())
            REQUEST_BET_COMMENT -> {
                // The warning shows unless the comment screen returned fullDescription true; a
                // missing extra counts as not true, so the warning shows.
                betDialog.changeWarningVisibility(data?.extras?.getBoolean("fullDescription") != true)
                val comment = data?.extras?.getString("comment") ?: ""
                // An empty or missing comment calls onCommentRestore instead of passing an empty
                // text to onCommentUpdate.
                if (comment.isNotEmpty()) betDialog.onCommentUpdate(comment) else betDialog.onCommentRestore()
                // make_bet true places the bet straight away, after the returned comment has been
                // applied.
                if (data?.extras?.getBoolean("make_bet", false) == true) betDialog.makeBet()
            }
        }
    }
    //endregion

    //region [ Odds ]
    override fun onOddsList(odds: List<OddsModel>) {
        // The ?. calls skip the UI work when a result arrives after the view is gone, since the
        // synthetic view lookups then give null.
        pbOdds?.visible(false)
        txtOddsEmpty?.visible(false)
        txtOddsError?.visible(false)
        // Ids are compared in order, so a refresh of [1, 2] as [2, 1] counts as different and
        // redraws the lines.
        val sameOdds = odds.map { it.id } == this.odds.map { it.id }
        this.odds = odds
        // A refresh of the same odds only moves the rates; anything else redraws the lines.
        if (sameOdds) adapters.values.forEach { it.updateOdds(ArrayList(odds)) } else showLines()
    }

    override fun onEmptyOddsList() {
        pbOdds?.visible(false)
        // The empty text appears only if nothing was shown before, so an empty refresh leaves the
        // old odds on screen.
        txtOddsEmpty?.visible(odds.isEmpty())
    }

    override fun onTimerOddsConnectionError() {
        // Polling has stopped; the shown odds stay, and an empty tab offers a retry.
        timerStopped = true
        txtOddsError?.visible(odds.isEmpty())
    }

    override fun onOddsInnerError() {
        pbOdds?.visible(false)
        // The spinner always hides, but the error text shows only over an empty tab.
        txtOddsError?.visible(odds.isEmpty())
    }

    override fun onDataViewConnectionError() {
        // Shows only a toast; the drawn lines, the spinner and the error text are left as they
        // are.
        Toast.makeText(requireContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
    }

    override fun onEmptyViewConnectionError() {
        pbOdds?.visible(false)
        // Unlike onOddsInnerError, this shows the error text whether or not odds are held.
        txtOddsError?.visible(true)
    }

    override fun onAd(ads: AdsModel) {
        txtOddsSponsor?.visible(true)
        txtOddsSponsor?.text = ads.text
        txtOddsSponsor?.setOnClickListener {
            onAnalyticsEvent(Event.AD_CLICK.applyWithBiParams(ads.provider ?: "", "band"), getScreenAnalytics())
            // Without a url the tap only logs the click. With one, performClick("Image") runs on
            // the native ad before browse opens the url.
            ads.url?.let { url ->
                ads.nativeCustomTemplateAd?.performClick("Image")
                browse(url)
            }
        }
    }

    /**
     * The lines as shown, each once.
     */
    private fun lines(): List<LineModel> = odds.mapNotNull { it.line }.distinctBy { it.name }

    /**
     * Lines saved in BetFilterActivity come first, in their saved order; the others follow as the
     * server sent them.
     */
    private fun showLines() {
        // An empty saved string means no saved order; otherwise Gson reads it as a JSON list of
        // LineModel.
        val saved: List<LineModel> = if (utils.filterBets.isEmpty()) emptyList()
        else gson.fromJson(utils.filterBets, object : TypeToken<ArrayList<LineModel>>() {}.type)
        val order = saved.map { it.name }
        // Odds with no line fall into one group whose name is the empty string.
        val groups = odds.groupBy { it.line?.name ?: "" }.toList()
                .sortedBy { (name, _) -> order.indexOf(name).let { if (it == -1) Int.MAX_VALUE else it } }

        // Every redraw rebuilds the views and adapters from scratch, so adapters holds only lines
        // that are on screen.
        llOdds.removeAllViews()
        adapters.clear()
        val inflater = LayoutInflater.from(requireContext())
        groups.forEach { (name, lineOdds) ->
            val title = inflater.inflate(android.R.layout.simple_list_item_1, llOdds, false) as TextView
            title.text = name
            llOdds.addView(title)
            // Each adapter gets its own copy of the group, so reassigning odds does not change
            // what it holds.
            val adapter = OddsAdapter(ArrayList(lineOdds), ::onOddClick, utils)
            adapters[name] = adapter
            llOdds.addView(RecyclerView(requireContext()).apply {
                layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                // Three odds per row.
                layoutManager = GridLayoutManager(context, 3)
                // Turned off so this grid, one of several stacked in llOdds, does not scroll on
                // its own.
                isNestedScrollingEnabled = false
                this.adapter = adapter
            })
        }
    }

    override fun onFilterEnabled(filters: List<LineModel>?) {
        // Before the first odds arrive there is nothing to redraw; the first onOddsList draws in
        // the saved order anyway.
        if (odds.isNotEmpty()) showLines()
    }

    /**
     * Opened from MatchActivity's filter item: the user orders the lines of this match.
     */
    fun openFilter() {
        startActivityForResult(Intent(requireContext(), BetFilterActivity::class.java)
                .putParcelableArrayListExtra("lines", ArrayList(lines())), REQUEST_FILTER)
    }

    override fun notifyRateTypeChanged(type: String) {
        // Only adapters already in adapters receive the new type.
        adapters.values.forEach { it.notifyRateTypeChanged(type) }
    }
    //endregion

    //region [ Bet ]
    private fun onOddClick(model: OddsModel) {
        // init, the callback and showDialog run on every tap, because betDialog is looked up again
        // on each access.
        with(betDialog) {
            init(this@OddsListFragment)
            setBetPlaceBottomSheetDialogCallback(betCallback)
            showDialog(model, null, utils.coeffWriteType)
        }
    }

    /**
     * One callback object for the life of the fragment; it is handed to the sheet again on every
     * tap.
     */
    private val betCallback = object : BetPlaceBottomSheetDialogCallback() {
        override fun onPlaceBet(betPlaceRequestBody: BetPlaceRequestBody) {
            // The progress dialog opens before the request, and onPlacedBet dismisses it.
            dialogManager.showBetProgressDialog()
            onAnalyticsEvent(Event.BET.applyWithThreeParams(
                    betPlaceRequestBody.amount.toString(),
                    UtilsFunctions.analyticsValueIsUserMerchant(),
                    UtilsFunctions.analyticsValueBetMerchantType(betPlaceRequestBody.isClosed)
            ), getScreenAnalytics())
            placeBet(betPlaceRequestBody)
        }

        override fun onConfirmEmail() {
            // With no stored e-mail, the tap does nothing.
            App.instance.userEmail()?.let { email ->
                dialogManager.showEmailConfirmationProcessDialog {
                    dialogManager.showEmailConfirmationProgressDialog()
                    // The reply comes back through onRequestEmail or onRequestEmailError.
                    editProfilePresenter.requestEmailConfirmation(email)
                }
            }
        }

        override fun startCompetitionBlog() {
            requireActivity().startActivity<BlogPostActivity>("id" to getString(R.string.competition_blog_id))
        }

        override fun onChangeComment(comment: String) {
            // The result returns under REQUEST_BET_COMMENT and is applied in onActivityResult.
            startActivityForResult(Intent(requireContext(), BetCommentActivity::class.java)
                    .putExtra("comment", comment), REQUEST_BET_COMMENT)
        }
    }

    private fun placeBet(body: BetPlaceRequestBody) {
        // Stored before the request, so the success and error handlers find the body that was
        // sent.
        betPlaceRequestBody = body
        betPresenter.placeBet(body.oddsId, body.amount, body.rate, body.comment, body.parentId, body.isClosed,
                betAdHelper.getAdLoaderPublishSubject(betAdHelper.publishSubject, AdsPlacement.BET),
                betAdHelper.createAdRequest(), betAdHelper.publishSubject)
    }

    override fun onPlacedBet(placedBet: PlacedBetModel, ads: AdsModel) {
        dialogManager.dismissBetProgressDialog()
        // The progress dialog and the sheet close before the balance changes.
        betDialog.hide()
        // The stake leaves the stored balance at once; the screens showing it hear of it.
        betPlaceRequestBody?.let { body ->
            App.instance.profile?.apply {
                // Example: a balance of 100 and a stake of 30 leave 70 in memory, in the stored
                // profile JSON and in the posted event.
                balance -= body.amount
                utils.profile = gson.toJson(this)
                // Sticky, so a screen that subscribes later still receives the latest balance.
                EventBus.getDefault().postSticky(ProfileBalanceChangedEvent(balance))
            }
        }
        // Cleared so betErrors no longer sees a body to send again.
        betPlaceRequestBody = null
        dialogManager.showSuccessDialog(UtilsFunctions.isShowAds(), ads, getScreenAnalytics())
    }

    /**
     * Each bet error is handed to betErrors, which reaches the sheet and the stored body through
     * the lambdas it was given.
     */
    override fun onMoneyError() = betErrors.onMoneyError()

    override fun onMatchFinishedError() = betErrors.onMatchFinishedError()

    override fun onMatchStartedError() = betErrors.onMatchStartedError()

    override fun onBetLimitError() = betErrors.onBetLimitError()

    override fun onRateChangedError(newRate: Float?) = betErrors.onRateChangedError(newRate)

    override fun onBetPlaceConnectionError() = betErrors.onBetPlaceConnectionError()

    override fun onInnerError() {
        // Inner errors reach this tab from a bet or from the e-mail request.
        betErrors.onServerError()
    }

    override fun onRequestEmail() {
        dialogManager.showEmailConfirmationSuccessDialog()
    }

    override fun onRequestEmailError() {
        dialogManager.dismissEmailConfirmationProgressDialog()
        Toast.makeText(requireContext(), R.string.connection_error_oops, Toast.LENGTH_SHORT).show()
    }

    override fun onInternetConnectionError() {
        // More than one supertype here supplies this method, so Kotlin requires an override; this
        // one runs OddsListView's version.
        super<OddsListView>.onInternetConnectionError()
    }
    //endregion
}
