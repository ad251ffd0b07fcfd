/*
 * Runs the screen of one forecast, named by the "id" extra. onCreate loads the forecast card and
 * the first page of comments through CommentsPresenter. The presenters then call back into the
 * view methods here, which redraw the card holder, the comments adapter and the bet sheet, or show
 * toasts. The card holder and the comments adapter are given reference objects built on this
 * activity, and the internal methods here are reached through them. Liking and commenting need a
 * signed-in user with a confirmed email. EventBus is registered only between onStart and onStop,
 * and the presenters and coroutine scope are released in onDestroy.
 */
package com.valvorix.bi.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.activity.makeBetForecast as makeBetForecastOnMain
import com.valvorix.bi.adapter.CommentsListAdapter
import com.valvorix.bi.ads.AdHelper
import com.valvorix.bi.ads.AdsPlacement
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.data.body.BetPlaceRequestBody
import com.valvorix.bi.event.AuthFromEvent
import com.valvorix.bi.event.ProfileBalanceChangedEvent
import com.valvorix.bi.event.UpdateProfileOnForecastScreenEvent
import com.valvorix.bi.holders.forecast.ForecastScreenHolder
import com.valvorix.bi.listeners.impl.EndlessRecyclerViewListenerImpl
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.CommentModel
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.NewMatchModel
import com.valvorix.bi.model.OddsModel
import com.valvorix.bi.model.PlacedBetModel
import com.valvorix.bi.model.ProfileExtendedModel
import com.valvorix.bi.model.ProfileModel
import com.valvorix.bi.presenter.CommentsPresenter
import com.valvorix.bi.presenter.impl.ComplaintPresenterImpl
import com.valvorix.bi.presenter.impl.EditProfilePresenterImpl
import com.valvorix.bi.presenter.impl.ProfilePresenterImpl
import com.valvorix.bi.type.CommentsOrder
import com.valvorix.bi.type.ComplaintObjectClass
import com.valvorix.bi.ui.dialog.BetBottomSheetBehavior
import com.valvorix.bi.ui.dialog.BetDialogManager
import com.valvorix.bi.ui.dialog.BetErrorDialogs
import com.valvorix.bi.ui.dialog.ComplaintBottomDialog
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.closeKeyboard
import com.valvorix.bi.utils.getCleanText
import com.valvorix.bi.utils.substringIf
import com.valvorix.bi.utils.superDuperFlyScrollToPosition
import com.valvorix.bi.utils.visible
import com.valvorix.bi.view.ComplaintView
import com.valvorix.bi.view.EditProfileView
import com.valvorix.bi.view.ForecastView
import com.valvorix.bi.view.ProfileView

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.browse
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject

/**
 * The forecast screen: the forecast card, its comments (sorted, paged, replied to), like, share,
 * repeat bet and complaint. A list that opened it gets the changed forecast back, or the
 * complaint, as its activity result.
 */
class ForecastActivity : BaseActivity(), ForecastView, ComplaintView, EditProfileView, ProfileView {

    /**
     * The result intent carries EXTRA_RETURNED_FORECAST, or EXTRA_COMPLAINT with EXTRA_POSITION.
     * REQUEST_BET_COMMENT is the only request code that onActivityResult acts on.
     */
    companion object {
        const val EXTRA_ID = "id"
        const val EXTRA_POSITION = "extra_position"
        const val EXTRA_CHAT = "chat"
        const val EXTRA_COMPLAINT = "extra_complaint"
        const val EXTRA_RETURNED_FORECAST = "returned_forecast_model"
        const val REQUEST_FORECAST = 4
        private const val REQUEST_BET_COMMENT = 3
    }

    //region [ Params ]
    override val layoutResource = R.layout.activity_forecast

    /**
     * Each presenter is created on first use by a helper that receives this activity as the "View"
     * parameter. The result is cast to the declared type.
     */
    val presenter: CommentsPresenter by lazy {
        ForecastActivityLazyCommentsPresenter(this, "", { mapOf("View" to this) })() as CommentsPresenter
    }
    private val complaintPresenter: ComplaintPresenterImpl by lazy {
        ForecastActivityLazyComplaintPresenter(this, "", { mapOf("View" to this) })() as ComplaintPresenterImpl
    }
    val editProfilePresenter: EditProfilePresenterImpl by lazy {
        ForecastActivityLazyEditProfilePresenter(this, "", { mapOf("View" to this) })() as EditProfilePresenterImpl
    }
    private val profilePresenter: ProfilePresenterImpl by lazy {
        ForecastActivityLazyProfilePresenter(this, "", { mapOf("View" to this) })() as ProfilePresenterImpl
    }
    /**
     * There are two separate helpers: one feeds the forecast-of-the-day ad loaded with the
     * forecast, the other the ad shown with a placed bet. Each has its own publishSubject.
     */
    private val adHelper: AdHelper by lazy { ForecastActivityLazyAdHelper(this, "")() as AdHelper }
    val betAdHelper: AdHelper by lazy { ForecastActivityLazyAdHelperAlt(this, "")() as AdHelper }
    private val gson: Gson by inject()

    val dialogManager: BetDialogManager by lazy { BetDialogManager(this) }
    /**
     * betErrors reads this through a lambda that yields null while it is unset, so reaching it
     * before any bet does not throw.
     */
    lateinit var betPlaceRequestBody: BetPlaceRequestBody
    /**
     * Lambdas are passed rather than values, so each error reads the bet sheet and bet body as
     * they are at that moment. retryBet is the callback for a repeat.
     */
    private val betErrors by lazy {
        BetErrorDialogs(dialogManager, { betDialog }, { if (::betPlaceRequestBody.isInitialized) betPlaceRequestBody else null }, ::retryBet)
    }

    val adapter: CommentsListAdapter by lazy {
        CommentsListAdapter(
            ForecastActivityAdapterOpenProfile(this),
            ComplaintRef(this),
            OnReplyRef(this),
            OpenSponsorLinkRef(this),
            utils
        )
    }
    /**
     * Assigned in onCreate; onLoadMore uses it to page the comments.
     */
    var listener: EndlessRecyclerViewListenerImpl? = null

    /**
     * Empty when the extra is missing; onCreate then finishes the screen.
     */
    val forecastId: String by lazy { intent.getStringExtra(EXTRA_ID) ?: "" }
    /**
     * -1 when the extra is absent; it is sent back unchanged with a complaint result.
     */
    private val position by lazy { intent.getIntExtra(EXTRA_POSITION, -1) }
    /**
     * Null until the first onForecast. It decides whether the retry text shows and whether back
     * returns a forecast.
     */
    private var forecast: ForecastModel? = null
    /**
     * Set by onReply and cleared by clearReply or after a comment is sent. Its id goes to
     * addComment as the parent, and null means a top-level comment.
     */
    private var parentComment: CommentModel? = null

    /**
     * Bound to the bottom sheet and its dimming view, which are looked up on first use.
     */
    private val betDialog: BetBottomSheetBehavior<View> by lazy {
        BetBottomSheetBehavior.from(findViewById(R.id.bottomsheet), findViewById(R.id.vDim))
    }
    private val forecastHolder: ForecastScreenHolder by lazy {
        ForecastScreenHolder(
            findViewById(R.id.cvForecast),
            utils,
            LikeForecastRef(this),
            OpenProfileRef(this),
            OpenMatchRef(this),
            ShareForecastRef(this),
            MakeBetForecastRef(this)
        )
    }
    private val sortFilter by lazy(BottomFilterProvider(this))
    /**
     * Runs launched work on the main thread; onDestroy cancels it so bet flows stop with the
     * screen.
     */
    private val scope = MainScope()

    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val rvComments by lazy { findViewById<RecyclerView>(R.id.rvComments) }
    private val etMessage by lazy { findViewById<EditText>(R.id.etMessage) }
    private val sendButton by lazy { findViewById<ImageView>(R.id.sendButton) }
    private val sendProgress by lazy { findViewById<ProgressBar>(R.id.sendProgress) }

    override val hasData = true
    //endregion

    //region [ LC ]
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Checked before anything else, and the return keeps this run from touching the views, the
        // presenters or the ad helpers.
        if (forecastId.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_inner), Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        initToolbar()

        with(betDialog) {
            init(this@ForecastActivity)
            setBetPlaceBottomSheetDialogCallback(BetPlaceDialogCallback(this@ForecastActivity))
        }

        // The same manager is handed to the scroll listener so it can measure how far the list has
        // scrolled.
        val manager = LinearLayoutManager(this)
        rvComments.layoutManager = manager
        rvComments.adapter = adapter
        listener = object : EndlessRecyclerViewListenerImpl(manager) {
            override fun onLoadMore() {
                // The next page is asked for only while the server reports one and none is loading.
                if (presenter.hasNextPage && !adapter.hasLoader() && !adapter.hasProgress()) {
                    presenter.getComments(forecastId)
                }
            }
        }
        listener?.let { rvComments.addOnScrollListener(it) }

        // Hides the error layout before asking again, so a second failure shows it anew.
        findViewById<View>(R.id.ltCommentsError).setOnClickListener {
            onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), getScreenAnalytics())
            it.visible(false)
            presenter.getComments(forecastId)
        }
        findViewById<View>(R.id.txtForecastRetry).setOnClickListener { loadForecast() }
        findViewById<View>(R.id.imgClose).setOnClickListener { clearReply() }
        sendButton.setOnClickListener { sendComment() }

        // Set before the first getComments, so the first page already comes in the saved order.
        presenter.commentsSortType = if (utils.commentsOrderType) CommentsOrder.NEW else CommentsOrder.OLD
        loadForecast()
        // The forecast and the comments load in parallel, each with its own progress and error
        // views.
        presenter.getComments(forecastId)

        // Opened from a reply push: the comment field is ready at once.
        if (intent.getBooleanExtra(EXTRA_CHAT, false)) etMessage.post { etMessage.requestFocus() }
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        onAnalyticsScreen()
    }

    override fun onDestroy() {
        // Cancels the coroutines first. Then each lazy presenter is disposed, and one never used
        // is created here just to be disposed, even when onCreate finished early.
        scope.cancel()
        presenter.dispose()
        complaintPresenter.dispose()
        editProfilePresenter.dispose()
        profilePresenter.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        when {
            // An open bet sheet takes the back press first, before any navigation.
            betDialog.isShow() -> betDialog.hide()
            // Opened from a push with nothing below it: back leads to the main screen.
            isTaskRoot -> {
                startActivity<MainActivity>()
                finish()
            }
            else -> {
                // The list that opened this screen redraws the card with its new likes and comments.
                forecast?.let { setResult(Activity.RESULT_CANCELED, Intent().putExtra(EXTRA_RETURNED_FORECAST, it)) }
                super.onBackPressed()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result from the bet comment screen changes the bet sheet.
        if (requestCode != REQUEST_BET_COMMENT || resultCode != Activity.RESULT_OK) return
        // The warning shows unless the result says fullDescription is true; a missing flag counts
        // as false.
        betDialog.changeWarningVisibility(data?.extras?.getBoolean("fullDescription") != true)
        val comment = data?.extras?.getString("comment") ?: ""
        // An empty or missing comment restores the sheet's earlier comment rather than clearing
        // it.
        if (comment.isNotEmpty()) betDialog.onCommentUpdate(comment) else betDialog.onCommentRestore()
        // The comment screen can ask to place the bet at once.
        if (data?.extras?.getBoolean("make_bet", false) == true) betDialog.makeBet()
    }

    override fun getScreenAnalytics(): Map<String, Any> = Screen.PREDICTION.applyWithParam(forecastId)

    override fun onAnalyticsScreen() {
        Analytics.screen(getScreenAnalytics())
    }
    //endregion

    //region [ Toolbar ]
    private fun initToolbar() {
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        // The menu items are added in code, and the listener below matches their ids.
        toolbar.menu.add(Menu.NONE, R.id.miSort, 0, R.string.dialog_sort_comments)
        toolbar.menu.add(Menu.NONE, R.id.miComplaint, 1, R.string.forecast_complain)
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.miSort -> sortFilter.show(utils.commentsOrderType)
                R.id.miComplaint -> complaintForecast()
            }
            // Every item click is reported as handled.
            true
        }
    }
    //endregion

    //region [ Forecast ]
    private fun loadForecast() {
        findViewById<View>(R.id.txtForecastRetry).visible(false)
        findViewById<View>(R.id.cvForecastProgress).visible(true)
        // The ad for the FORECAST_OF_THE_DAY placement is requested along with the forecast,
        // through the forecast ad helper's subject.
        presenter.getForecastById(
            forecastId,
            adHelper.getAdLoaderPublishSubject(adHelper.publishSubject, AdsPlacement.FORECAST_OF_THE_DAY),
            adHelper.createAdRequest(),
            adHelper.publishSubject
        )
    }

    /**
     * Used for the first load: it swaps the progress for the card and titles the toolbar with the
     * author's name.
     */
    override fun onForecast(model: ForecastModel) {
        forecast = model
        findViewById<View>(R.id.cvForecastProgress).visible(false)
        findViewById<View>(R.id.cvForecast).visible(true)
        toolbar.title = model.user.name
        forecastHolder.bind(model)
    }

    /**
     * Only rebinds the card; the toolbar and visibility stay as they are.
     */
    override fun onUpdateForecast(forecastModel: ForecastModel) {
        forecast = forecastModel
        forecastHolder.bind(forecastModel)
    }

    override fun onForecastRefreshInternetConnectionError() {
        Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
        findViewById<View>(R.id.cvForecastProgress).visible(false)
        // The retry text shows only while no forecast was ever loaded. Once a card is shown, a
        // failed refresh only toasts.
        findViewById<View>(R.id.txtForecastRetry).visible(forecast == null)
    }

    override fun onForecastRefreshInnerError() {
        Toast.makeText(this, R.string.error_inner, Toast.LENGTH_SHORT).show()
        findViewById<View>(R.id.cvForecastProgress).visible(false)
        findViewById<View>(R.id.txtForecastRetry).visible(forecast == null)
    }

    /**
     * A signed-out user is sent to sign-in and an unconfirmed one gets the email dialog; only a
     * confirmed user's like reaches the presenter.
     */
    internal fun likeForecast(forecast: ForecastModel, liked: Boolean) {
        when {
            App.instance.user == null -> openAuth()
            !App.instance.isConfirmedAccount() -> showEmailConfirmationDialog()
            else -> presenter.likeForecast(forecast, liked)
        }
    }

    internal fun shareForecast(forecast: ForecastModel) {
        // sharing_url is formatted with the forecast id and two further strings, and the
        // description follows after a space.
        val body = getString(R.string.sharing_url, forecast.id, getString(R.string.sharing_other),
            getString(R.string.utm_content_result)) + " " + getString(R.string.sharing_description)
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, body)
        startActivity(Intent.createChooser(intent, getString(R.string.sharing_friends)))
    }

    internal fun openMatch(match: NewMatchModel) {
        startActivity<MatchActivity>(MatchActivity.EXTRA_ID to match.id)
    }

    internal fun openProfile(forecast: ForecastModel) {
        openProfile(forecast.user)
    }

    internal fun openProfile(model: ProfileModel) {
        startActivity<BettorActivity>(
            "id" to model.id,
            "arg_user_name" to model.name,
            "arg_user_avatar" to model.avatar
        )
    }

    internal fun openSponsorLink(ads: AdsModel, link: String) {
        // The click event is sent even when the ad has no url, with "" for a missing provider.
        onAnalyticsEvent(Event.AD_CLICK.applyWithBiParams(ads.provider ?: "", link), getScreenAnalytics())
        // The click reaches the native ad, and the browser opens, only when a url exists.
        ads.url?.let { url ->
            ads.nativeCustomTemplateAd?.performClick("Image")
            browse(url)
        }
    }

    private fun complaintForecast() {
        ComplaintBottomDialog(this) { type ->
            utils.complainedForecasts = utils.complainedForecasts.apply { add(forecastId) }
            complaintPresenter.complaint(forecastId, ComplaintObjectClass.BET, type)
            onAnalyticsEvent(Event.COMPLAINT.applyWithParam(type.toString().toLowerCase()), getScreenAnalytics())
            // The list hides the description of the card it opened.
            setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_COMPLAINT, true).putExtra(EXTRA_POSITION, position))
            finish()
        }.show()
    }
    //endregion

    //region [ Bet ]
    /**
     * Repeats the forecast's bet. Called from the card through MakeBetForecastRef.
     */
    fun makeBetForecast(forecast: ForecastModel) {
        // Runs the imported makeBetForecast extension inside the screen's scope, so it is
        // cancelled with the screen.
        scope.launch { makeBetForecastOnMain(forecast) }
    }

    internal fun makeBetForecastInner(model: ForecastModel) {
        scope.launch { with(MakeBetPlacement(this@ForecastActivity, model)) { placeBetForecast() } }
    }

    internal fun placeBet(model: ForecastModel) {
        // A forecast without odds opens no sheet.
        val odds = model.odds ?: return
        // The sheet gets the forecast's odds combined with the forecast's own name and fullName,
        // plus the saved coefficient format.
        betDialog.showDialog(
            OddsModel(id = odds.id, type = odds.type, rate = odds.rate, name = model.name, fullName = model.fullName),
            model.id,
            utils.coeffWriteType
        )
    }

    /**
     * Sends the same bet fields again, with a fresh ad request for the BET placement.
     */
    private fun retryBet(body: BetPlaceRequestBody) {
        presenter.placeBet(body.oddsId, body.amount, body.rate, body.comment, body.parentId, body.isClosed,
            betAdHelper.getAdLoaderPublishSubject(betAdHelper.publishSubject, AdsPlacement.BET),
            betAdHelper.createAdRequest(), betAdHelper.publishSubject)
    }

    override fun onPlacedBet(placedBet: PlacedBetModel, ads: AdsModel) {
        // The progress dialog is dismissed and the sheet hidden before the success dialog, so only
        // that dialog stays on screen.
        dialogManager.dismissBetProgressDialog()
        betDialog.hide()
        dialogManager.showSuccessDialog(UtilsFunctions.isShowAds(), ads, getScreenAnalytics())
        // The balance spent on the bet is read back from the server.
        App.instance.user?.userId?.let { profilePresenter.getUserProfile(it) }
    }

    override fun onMoneyError() = betErrors.onMoneyError()

    override fun onMatchFinishedError() = betErrors.onMatchFinishedError()

    override fun onMatchStartedError() = betErrors.onMatchStartedError()

    override fun onBetLimitError() = betErrors.onBetLimitError()

    override fun onRateChangedError(newRate: Float?) = betErrors.onRateChangedError(newRate)

    override fun onBetPlaceConnectionError() = betErrors.onBetPlaceConnectionError()

    override fun onInnerError() {
        // Bet failures other than the known ones; the other presenters' inner errors are only logged.
        betErrors.onServerError()
    }
    //endregion

    //region [ Comments ]
    override fun showProgress() {
        // An empty list shows the full progress; otherwise a loader row is appended. onLoadMore
        // checks both, so two pages never load at once.
        if (adapter.itemCount == 0) adapter.showProgress() else adapter.addLoader()
    }

    override fun hideProgress() {
        // Removes whichever indicator is present, so it works after either branch of showProgress.
        if (adapter.hasLoader()) adapter.removeLoader()
        if (adapter.hasProgress()) adapter.hideProgress()
    }

    override fun onCommentsList(comments: List<CommentModel>) {
        findViewById<View>(R.id.txtCommentsEmpty).visible(false)
        // Each page is appended after the rows already shown.
        adapter.addData(comments)
    }

    override fun onEmptyCommentsList() {
        // The empty text shows only when nothing was loaded before, so an empty later page leaves
        // the list as it is.
        findViewById<View>(R.id.txtCommentsEmpty).visible(adapter.itemCount == 0)
    }

    override fun onAd(ads: AdsModel) {
        adapter.addAdsModel(ads)
    }

    override fun onCommentsListConnectionError() {
        findViewById<View>(R.id.ltCommentsError).visible(true)
    }

    override fun onCommentsListInnerError() {
        findViewById<View>(R.id.ltCommentsError).visible(true)
    }

    internal fun onReply(comment: CommentModel) {
        parentComment = comment
        findViewById<View>(R.id.clParentComment).visible(true)
        // Labels the reply with the author's name, or with the comment text when the comment has
        // no user.
        findViewById<TextView>(R.id.txtParentComment).text = comment.user?.name ?: comment.text
        etMessage.requestFocus()
    }

    private fun clearReply() {
        parentComment = null
        findViewById<View>(R.id.clParentComment).visible(false)
    }

    private fun sendComment() {
        val user = App.instance.user
        when {
            user == null -> openAuth()
            !App.instance.isConfirmedAccount() -> showEmailConfirmationDialog()
            else -> {
                // A message that is empty after getCleanText and substringIf is not sent, and no
                // progress is shown.
                val message = etMessage.getCleanText().substringIf(2000)
                if (message.isNotEmpty()) {
                    // The send button stays hidden until onCommentAdded or onCommentAddError
                    // resets it.
                    setSendProgress(true)
                    presenter.addComment(message, user.userId, forecastId, parentComment?.id)
                }
            }
        }
    }

    override fun onCommentAdded(comment: CommentModel) {
        setSendProgress(false)
        // The reply target is cleared only on success, so a failed send keeps it and the typed
        // text.
        clearReply()
        etMessage.text.clear()
        closeKeyboard(findViewById<View>(R.id.llContent))
        findViewById<View>(R.id.txtCommentsEmpty).visible(false)
        // A new comment lands where the chosen order puts it.
        if (presenter.commentsSortType == CommentsOrder.NEW) {
            adapter.addCommentToTop(comment)
            rvComments.superDuperFlyScrollToPosition(0)
        } else {
            adapter.addCommentToBottom(comment)
            // With the OLD order the new comment is the last row, at index itemCount - 1.
            rvComments.superDuperFlyScrollToPosition(adapter.itemCount - 1)
        }
        onAnalyticsEvent(Event.COMMENT_POST.applyWithParam(forecastId), getScreenAnalytics())
    }

    override fun onCommentAddError() {
        setSendProgress(false)
        Toast.makeText(this, R.string.connection_error_oops, Toast.LENGTH_SHORT).show()
    }

    private fun setSendProgress(progress: Boolean) {
        sendButton.visible(!progress)
        sendProgress.visible(progress)
    }

    internal fun complaint(commentId: String, position: Int) {
        ComplaintBottomDialog(this) { type ->
            utils.complainedComments = utils.complainedComments.apply { add(commentId) }
            complaintPresenter.complaint(commentId, ComplaintObjectClass.COMMENT, type)
            // The row is removed at once, without waiting for the server's answer to the
            // complaint.
            adapter.removeItem(position)
            onAnalyticsEvent(Event.COMPLAINT.applyWithParam(type.toString().toLowerCase()), getScreenAnalytics())
        }.show()
    }

    override fun onComplaint() {
        Toast.makeText(this, R.string.feedback_success, Toast.LENGTH_SHORT).show()
    }

    override fun onComplaintConnectionError() {
        Toast.makeText(this, R.string.no_internet_connection, Toast.LENGTH_SHORT).show()
    }
    //endregion

    //region [ Account ]
    private fun openAuth() {
        // Posted sticky so that the event is still held when the started auth screen subscribes.
        EventBus.getDefault().postSticky(AuthFromEvent(getScreenAnalytics()))
        startActivity<AuthActivity>()
    }

    private fun showEmailConfirmationDialog() {
        // Without a known email no dialog is shown.
        App.instance.userEmail()?.let { email ->
            dialogManager.showEmailConfirmationProcessDialog(ForecastActivityShowEmailConfirmationDialogLambda(email, this))
        }
    }

    override fun onRequestEmail() {
        dialogManager.showEmailConfirmationSuccessDialog()
    }

    override fun onRequestEmailError() {
        dialogManager.dismissEmailConfirmationProgressDialog()
        Toast.makeText(this, R.string.connection_error_oops, Toast.LENGTH_SHORT).show()
    }

    /**
     * Posted by AuthActivity after a sign-in, so the bet sheet knows the new balance.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onUpdateProfile(event: UpdateProfileOnForecastScreenEvent) {
        // Removed first, so the next registration in onStart does not deliver it again.
        EventBus.getDefault().removeStickyEvent(event)
        App.instance.user?.userId?.let { profilePresenter.getUserProfile(it) }
        // The forecast is reloaded too, so the card is redrawn for the newly signed-in user.
        loadForecast()
    }

    override fun onProfile(profile: ProfileExtendedModel) {
        // Only the signed-in user's own profile is stored, and only its balance is posted.
        if (App.instance.user?.userId == profile.id) {
            utils.profile = gson.toJson(profile)
            EventBus.getDefault().postSticky(ProfileBalanceChangedEvent(profile.balance))
        }
    }

    override fun onProfileConnectionError() {
        Toast.makeText(this, R.string.connection_error_oops, Toast.LENGTH_SHORT).show()
    }
    //endregion
}
