/*
 * Hosts the app's five main tabs in a ViewPager driven by a bottom navigation bar, and serves as
 * the view for MainActivityPresenter, whose callbacks store results in the shared utils
 * preferences and the App singleton. onCreate builds the pager, starts the presenter requests,
 * applies the launch intent's "action" extra, and finally runs checkIntent; onNewIntent sends
 * later intents through checkIntent alone. Sticky EventBus events carry state between this
 * activity and its fragments: the activity is registered only between onStart and onStop, and each
 * handler removes the sticky event it consumes so that event acts once. The odds-format, language,
 * daily-prize, refund and follow-suggestion dialogs are opened from onCreate or from these
 * callbacks.
 */
package com.valvorix.bi.main

import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager

import com.afollestad.materialdialogs.MaterialDialog
import com.airbnb.lottie.LottieAnimationView
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.valvorix.bi.App
import com.valvorix.bi.BuildConfig
import com.valvorix.bi.R
import com.valvorix.bi.activity.InfoActivity
import com.valvorix.bi.activity.SettingsActivity
import com.valvorix.bi.activity.SubscribeActivity
import com.valvorix.bi.activity.UserEventActivity
import com.valvorix.bi.adapter.SubscribeSuccessfulUsersAdapter
import com.valvorix.bi.adapter.ViewPagerAdapter
import com.valvorix.bi.adapter.callback.RateCallback
import com.valvorix.bi.ads.AdHelper
import com.valvorix.bi.ads.AdsPlacement
import com.valvorix.bi.ads.InterstitialAdHelper
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.enums.MainActivityTabsEnum
import com.valvorix.bi.enums.RatingTabsEnum
import com.valvorix.bi.enums.SubscribeEnum
import com.valvorix.bi.event.MatchListEvent
import com.valvorix.bi.event.ProfileBalanceChangedEvent
import com.valvorix.bi.event.RateWriteTypeChangedEvent
import com.valvorix.bi.event.RatingNotificationEvent
import com.valvorix.bi.event.UpdateChatEvent
import com.valvorix.bi.event.UpdateFavoriteEvent
import com.valvorix.bi.event.UpdateProfileWithProgressEvent
import com.valvorix.bi.event.UpdateSubscriptionsFragmentEvent
import com.valvorix.bi.event.auth.AuthAllRatingFragmentEvent
import com.valvorix.bi.event.auth.AuthLiveFragmentEvent
import com.valvorix.bi.event.auth.AuthMatchListFragmentEvent
import com.valvorix.bi.event.auth.AuthMonthRatingFragmentEvent
import com.valvorix.bi.event.auth.AuthProfileCreatedFragmentEvent
import com.valvorix.bi.event.auth.AuthProfileFragmentEvent
import com.valvorix.bi.event.auth.ChangeAuthStateEvent
import com.valvorix.bi.fragment.AuthFragment
import com.valvorix.bi.fragment.ChatsListFragment
import com.valvorix.bi.fragment.MatchCenterFragment
import com.valvorix.bi.fragment.ProfileFragment
import com.valvorix.bi.fragment.RatingFragment
import com.valvorix.bi.fragment.SocialFragment
import com.valvorix.bi.fragment.forecast.ForecastFragment
import com.valvorix.bi.gcm.RegistrationIntentService
import com.valvorix.bi.listeners.BottomNavigationListener
import com.valvorix.bi.listeners.ChatListener
import com.valvorix.bi.listeners.KeyboardListener
import com.valvorix.bi.listeners.OnAuthListener
import com.valvorix.bi.listeners.RateTypeChangedListener
import com.valvorix.bi.main.presenter.MainActivityPresenter
import com.valvorix.bi.model.AccountModel
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.FavoritesModel
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.NotificationModel
import com.valvorix.bi.model.ProfileExtendedModel
import com.valvorix.bi.model.SponsorDailyPrizeModel
import com.valvorix.bi.model.UserRatingModel
import com.valvorix.bi.notification.design.BiNotificationHelper
import com.valvorix.bi.type.UserRatingType
import com.valvorix.bi.ui.decoration.HorizontalItemDecoration
import com.valvorix.bi.ui.dialog.BetBottomSheetBehavior
import com.valvorix.bi.ui.dialog.RefundDialogManager
import com.valvorix.bi.ui.dialog.SponsorDailyPrizeDialog
import com.valvorix.bi.ui.dialog.getProfileProgressDialog
import com.valvorix.bi.ui.dialog.showNotificationDialog
import com.valvorix.bi.utils.CustomOnPageChangeListener
import com.valvorix.bi.utils.DialogUtils
import com.valvorix.bi.utils.LocaleUtils
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.alertDialog
import com.valvorix.bi.utils.getColorFromAttribute
import com.valvorix.bi.utils.getColorFromCode
import com.valvorix.bi.utils.killApp

import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import java.util.HashSet
import java.util.LinkedHashSet

import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.dialog_change_locale.*
import kotlinx.android.synthetic.main.popup_change_lang.*
import kotlinx.android.synthetic.main.popup_change_rate.*
import kotlinx.android.synthetic.main.popup_subscribe.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.browse
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject

import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

/**
 * Tab indexes are fixed by the addFragment order in onCreate: 0 forecast, 1 match center, 2
 * rating, 3 chats, 4 profile. Every setCurrentItem call and every fragment cast in this class
 * depends on that order.
 */
class MainActivity : SubscribeActivity(), MainActivityView,
        OnAuthListener, ChatListener, RateTypeChangedListener,
        KeyboardListener, BottomNavigationListener {

    /**
     * Once set, further calls to getPrizeList request nothing, so this instance asks the presenter
     * for the daily prize list at most once. It is set before the request goes out and is never
     * reset.
     */
    private var getPrizeList:Boolean = false
    /**
     * Set when a notification dialog or InfoActivity is shown. onNotificationsList checks it after
     * each model and stops, so one list shows at most one notification.
     */
    private var hasShownNotification:Boolean = false
    /**
     * Ids of users the signed-in user follows, filled by onData from the followed-list request in
     * onCreate. It is the baseline that subscribeFromPopUp compares the popup's selection against.
     */
    private val followings = HashSet<String>()
    private lateinit var forecastFragment: ForecastFragment
    private lateinit var profileFragment: ProfileFragment
    private lateinit var adapter: ViewPagerAdapter
    /**
     * Taken from the launch intent's "id" extra and passed to UserEventActivity as "event_id" when
     * it is non-null.
     */
    private var id: String? = null
    /**
     * The ViewPager scroll state from the previous callback, kept so the listener can detect
     * DRAGGING→SETTLING and SETTLING→IDLE pairs.
     */
    private var previousState: Int = 0
    /**
     * True from the moment a finger drag hands off to settling until the pager is idle again.
     * Other classes can read it but only this class can set it.
     */
    var userScrollChange: Boolean = false
        private set
    /**
     * These are lazy because the bottom navigation views exist only after the layout is inflated,
     * so first access must come after super.onCreate has set the content view.
     */
    private val ratingMenuItem by lazy { findViewById<BottomNavigationView>(R.id.bnMenu).findViewById<BottomNavigationItemView>(R.id.action_rating) }
    private val profileMenuItem by lazy { findViewById<BottomNavigationView>(R.id.bnMenu).findViewById<BottomNavigationItemView>(R.id.action_profile) }
    private val chatMenuItem by lazy { findViewById<BottomNavigationView>(R.id.bnMenu).findViewById<BottomNavigationItemView>(R.id.action_chat) }
    /**
     * Created on first need by checkBadge and shown while no user is signed in. Selecting the
     * profile tab hides it.
     */
    private var profileBadge: Badge? = null
    /**
     * Created by onNewMessageInChat. It is hidden when the chat tab is chosen from the menu or
     * reached by paging.
     */
    var chatBadge: Badge? = null
        private set
    private val matchCenterFragment = MatchCenterFragment()
    private val ratingFragment = RatingFragment()
    /**
     * Both sets are seeded from followings when the suggestion popup opens, and finalFollowers is
     * then toggled by the popup's cards. subscribeFromPopUp compares them with followings, and
     * LinkedHashSet iterates in insertion order.
     */
    val sourceFollowers: MutableSet<String> = LinkedHashSet()
    val finalFollowers: MutableSet<String> = LinkedHashSet()
    private val dialogManager: RefundDialogManager by lazy { RefundDialogManager(this) }
    /**
     * Shown while a profile reload is in flight. onProfile and onProfileError dismiss it, and
     * onProfile runs its follow-up steps only if it was showing.
     */
    private val profileProgressDialog: MaterialDialog by lazy {
        getProfileProgressDialog()
    }
    private val adHelper: AdHelper by inject()
    /**
     * Koin supplies the presenter with this activity passed under the "View" key.
     */
    private val presenter: MainActivityPresenter by inject { mapOf("View" to this) }

    /**
     * Looked up from the bottomsheet view on every access instead of being cached.
     */
    private val betDialog: BetBottomSheetBehavior<View>
        get() = BetBottomSheetBehavior.get(findViewById<View>(R.id.bottomsheet))

    override val screenTheme = R.style.MainTheme

    override val screenThemeAd = R.style.MainThemeAd

    /**
     * Sticky delivery means a MatchListEvent posted before registration still arrives on the next
     * onStart. The page switch is posted to the pager's queue and made without smooth scrolling.
     */
    @Subscribe(sticky = true)
    fun onMatchList(matchListEvent: MatchListEvent) {
        EventBus.getDefault().removeStickyEvent(matchListEvent)
        if (pager.currentItem != 1) {
            pager.post { pager.setCurrentItem(1, false) }
        }
    }

    /**
     * Acts only for a signed-in user; without one, the event is removed and nothing else happens.
     */
    @Subscribe(sticky = true)
    fun onUpdateProfileWithProgress(event: UpdateProfileWithProgressEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        App.instance.user?.userId?.let {
            profileProgressDialog.show()
            presenter.getUserProfile(it)
            checkForecastMenu()
        }
    }

    override val layoutResource: Int
        get() = R.layout.activity_main

    /**
     * An intent delivered to the existing instance goes only through checkIntent; applyStartScreen
     * runs only in onCreate, so "action" extras have no effect here.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        checkIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Requests a RATING_PROMO ad and switches the rating item to ad styling with the default
        // grey before any ad has arrived. onShowAd later recolors it from the ad, and
        // dismissAdMenuItem restores the normal look.
        if (UtilsFunctions.isShowAds() && !utils.seenAdPopup) {
            with(adHelper) {
                presenter.loadAds(
                        getAdLoaderPublishSubject(
                                publishSubject,
                                AdsPlacement.RATING_PROMO
                        ),
                        createAdRequest(),
                        publishSubject
                )
            }
            setBottomNavigationBar(true)
        }
        // Both fragments receive the launch "action" extra, which is null when absent.
        profileFragment = ProfileFragment.newInstance(intent.getStringExtra("action"))
        forecastFragment = ForecastFragment.newInstance(intent.getStringExtra("action"))
        // This insertion order defines the tab indexes used throughout the class.
        adapter = ViewPagerAdapter(supportFragmentManager).apply {
            addFragment(forecastFragment)
            addFragment(matchCenterFragment)
            addFragment(ratingFragment)
            addFragment(ChatsListFragment())
            addFragment(profileFragment)
        }
        // This listener pauses the skeleton animation on every page but the selected one and plays
        // it on the selected page.
        pager.addInnerHandlerAnimation(adapter)
        checkBadge()
        presenter.getNotifications()
        // Requests the first 20 followed users. The results arrive in onData and fill followings,
        // which the follow-suggestion popup needs.
        App.instance.user?.userId?.let {
            presenter.getFollowedList(
                    it,
                    hashMapOf(
                            "include" to "user",
                            "count" to "20",
                            "type" to "user"
                    )
            )
        }
        checkSession()
        pager.adapter = adapter
        pager.addOnPageChangeListener(CustomOnPageChangeListener().apply {
            // Reaching the chat page by swiping hides its badge, just as choosing it from the menu
            // does.
            onPageSelected { if (it == 3) chatBadge?.hide(false) }
            onPageScrollStateChanged {
                // A drag that ends moves DRAGGING→SETTLING, which sets the flag. SETTLING→IDLE
                // clears it and shows the match-center tour if the page it lands on is tab 1.
                // Every SETTLING→IDLE pair runs that tour check, including pairs that did not
                // follow a drag.
                if (previousState == ViewPager.SCROLL_STATE_DRAGGING && it == ViewPager.SCROLL_STATE_SETTLING) {
                    userScrollChange = true
                } else if (previousState == ViewPager.SCROLL_STATE_SETTLING && it == ViewPager.SCROLL_STATE_IDLE) {
                    userScrollChange = false
                    if (adapter.getItem(pager.currentItem) is MatchCenterFragment) {
                        matchCenterFragment.showTour()
                    }
                }
                previousState = it
            }
        })
        pager.addOnPageChangeListener(CustomOnPageChangeListener().apply {
            onPageSelected {
                // Passes false only when page 0 is selected and true for every other page, which
                // picks the start color and the buttonActive value.
                changeColorAnimate(txtStartTour, it != 0)
            }
        })
        // Menu taps for tabs 0 to 3 call checkBadge. The profile tap only hides the profile badge,
        // without rechecking.
        bnMenu.setOnNavigationItemSelectedListener { menuItem ->
            when (menuItem.itemId) {
                R.id.action_forecast -> {
                    pager.setCurrentItem(0)
                    checkBadge()
                }

                R.id.action_match_center -> {
                    pager.setCurrentItem(1)
                    checkBadge()
                }

                R.id.action_rating -> {
                    pager.setCurrentItem(2)
                    checkBadge()
                }

                R.id.action_chat -> {
                    pager.setCurrentItem(3)
                    chatBadge?.hide(false)
                    checkBadge()
                }

                R.id.action_profile -> {
                    pager.setCurrentItem(4)
                    profileBadge?.hide(false)
                }
            }
            // Returning true lets the navigation view mark the tapped item as selected.
            true
        }
        // Without Play Services no push registration is attempted. checkPlayServices has already
        // shown a dialog or logged the error.
        if (checkPlayServices()) {
            // Installs not yet migrated start the registration service. Migrated installs send
            // push settings built from the stored token, and onSettings then marks the token as
            // sent.
            if (!utils.isMigratedToFCMPushService) {
                val intent = Intent(this, RegistrationIntentService::class.java)
                startService(intent)
            } else {
                presenter.settings(UtilsFunctions.createPushSettingsBody(utils, gson, utils.token))
            }
        }
        // A prompt can appear only if the user has neither rated nor disliked. Before any cancel
        // (isShow false) the full dialog appears when count is exactly 5. After a cancel has set
        // isShow, the short dialog appears at exactly 15, and any other count shows nothing.
        DialogUtils(this).apply {
            val rate = App.instance.rate
            if (rate != null && !rate.isRate && !rate.isDislike) {
                if (rate.isShow) {
                    if (rate.count == 15) {
                        showShortRateDialog(rateCallback)
                    }
                } else {
                    if (rate.count == 5) {
                        showFullRateDialog(rateCallback)
                    }
                }
            }
        }
        // With five pages, a limit of 3 keeps every page within three positions of the current
        // one. From tab 0 that is tabs 0 to 3, so tab 4 may be released.
        pager.offscreenPageLimit = 3
        id = intent.getStringExtra("id")
        // Runs before checkIntent at the end of onCreate, so a tab chosen from checkIntent's
        // extras overrides the one chosen here.
        applyStartScreen(intent)
        // Setting blockPrizeListGetter first means getPrizeList requests nothing for the rest of
        // this activity's life, whichever path calls it.
        if (utils.needToShowLangPopup) {
            utils.needToShowLangPopup = false
            blockPrizeListGetter = true
            showLangPopup()
        }
        if (utils.needToShowRatePopup) {
            utils.needToShowRatePopup = false
            showRatePopup()
        }
        // A signed-in user gets the user-events request, whose result or activity result leads to
        // getPrizeList, plus a favorites reload. A guest gets the prize list directly.
        App.instance.user?.let {
            onRequestUserEvent()
            // Called as a plain method because EventBus registration happens only in onStart.
            onUpdateFavoriteEvent(UpdateFavoriteEvent(it.userId))
        } ?: run {
            getPrizeList()
        }
        // The follow-suggestion popup opens only when the app entry count is exactly 3.
        if (isShowPopupSub()) {
            showSubscribersPopup()
        }
        if(UtilsFunctions.isShowAds()) {
            InterstitialAdHelper.showFullScreenAd(
                    this,
                    {
                        onAnalyticsEvent(Event.FULLSCREEN_AD_CLICK.applyWithParam("fullscreen"), Screen.PREDICTIONS.applyWithParam("all"))
                    },
                    {
                        onAnalyticsEvent(Event.FULLSCREEN_AD_CLICK.applyWithParam("fullscreen_close"), Screen.PREDICTIONS.applyWithParam("all"))
                    }
            )
        }
        // Runs last so that a tab chosen from its extras wins over applyStartScreen.
        checkIntent(intent)
    }

    /**
     * Only starts the request. The popup is built in onRatingList when the general rating arrives.
     */
    private fun showSubscribersPopup() {
        presenter.getRatingList(UserRatingType.GENERAL)
    }

    /**
     * Shows the suggestion popup with the rated users as horizontal cards. The subscribe button
     * starts disabled, and both follower sets are seeded from followings so that users already
     * followed start selected.
     */
    override fun onRatingList(models: List<UserRatingModel>) {
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val alert = subscribesRatingDialog.apply {
            show()
            btnSubscribe.isEnabled = false
        }
        sourceFollowers.addAll(followings)
        finalFollowers.addAll(followings)
        // The card's holder toggles the user's id in finalFollowers and reports the new state.
        val adapter = SubscribeSuccessfulUsersAdapter(finalFollowers, SubscribeResultHandler(alert, this, layoutManager, models))

        with(alert.rvData) {
            this.layoutManager = layoutManager
            this.adapter = adapter
            addItemDecoration(HorizontalItemDecoration(context.dip(8), 8))
        }
        adapter.addSuccessfulUsersModels(models)
        // Applies the selection through subscribeFromPopUp, which also dismisses the dialog. If
        // sourceFollowers is empty, the button is then disabled and recolored.
        alert.btnSubscribe.setOnClickListener {
            subscribeFromPopUp()
            if (sourceFollowers.isEmpty()) {
                alert.btnSubscribe.isEnabled = false
                alert.btnSubscribe.setBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.colorLoginPart1))
            }
        }
        alert.btnClose.setOnClickListener {
            alert.dismiss()
        }
        // Dismisses the popup and hands the same dialog, activity, layout manager and models to
        // RatingFragmentClickListener.
        alert.txtSeeAll.setOnClickListener {
            with(alert) {
                dismiss()
                val ratingModelList = ArrayList<UserRatingModel>()
                models.forEach { userRatingModel ->
                    finalFollowers.contains(userRatingModel.user.id).apply {
                        ratingModelList.add(userRatingModel)
                    }
                }
                RatingFragmentClickListener(this, this@MainActivity, layoutManager, models).onClick(txtSeeAll)
            }
        }
    }

    /**
     * A missing extra or one of another type yields null through the safe cast.
     */
    private fun getMainTabArg(intent: Intent?): MainActivityTabsEnum? = intent?.getSerializableExtra("arg_tab") as? MainActivityTabsEnum

    private fun getRatingTabArg(intent: Intent?): RatingTabsEnum? = intent?.getSerializableExtra("arg_rating_tab") as? RatingTabsEnum

    /**
     * Returns false when the extra is absent; it is null only when the intent itself is null.
     */
    private fun getSubscriptionTabArg(intent: Intent?): Boolean? = intent?.getBooleanExtra("arg_subscriptions_tab", false)

    private fun getMatchListDateArg(intent: Intent?): String? = intent?.getStringExtra("arg_match_list_date")

    /**
     * Only the first matching extra acts, checked in this order: main tab, rating tab,
     * subscriptions flag, match-list date. Any later extras in the same intent are ignored.
     */
    private fun checkIntent(intent: Intent?) {
        when {
            getMainTabArg(intent) != null -> {
                checkArgTab(intent)
            }

            getRatingTabArg(intent) != null -> {
                checkRatingArgTab(intent)
            }

            // The cast assumes index 0 holds the ForecastFragment, as set up in onCreate.
            getSubscriptionTabArg(intent) == true -> {
                pager.setCurrentItem(0)
                (adapter.getItem(pager.currentItem) as ForecastFragment).setSubscriptionsTab()
            }

            // The branch condition has just shown that this intent's date extra is non-null, and
            // the cast assumes index 1 is the match center.
            getMatchListDateArg(intent) != null -> {
                pager.setCurrentItem(1)
                (adapter.getItem(pager.currentItem) as MatchCenterFragment).setSpecificDate(getMatchListDateArg(intent)!!)
            }
        }
    }

    private fun checkArgTab(intent: Intent?) {
        getMainTabArg(intent)?.let {
            when (it) {
                MainActivityTabsEnum.FORECAST -> pager.setCurrentItem(0)

                MainActivityTabsEnum.RATING -> pager.setCurrentItem(2)

                MainActivityTabsEnum.CHAT -> pager.setCurrentItem(3)

                MainActivityTabsEnum.MATCH_CENTER -> pager.setCurrentItem(1)

                MainActivityTabsEnum.PROFILE -> pager.setCurrentItem(4)
            }
        }
    }

    /**
     * Always moves to tab 2 first, then opens the month, all-time or celebrity list on the
     * RatingFragment.
     */
    private fun checkRatingArgTab(intent: Intent?) {
        pager.setCurrentItem(2)
        getRatingTabArg(intent)?.let {
            when (it) {
                RatingTabsEnum.MONTH -> (adapter.getItem(pager.currentItem) as RatingFragment).setMonthRating()

                RatingTabsEnum.ALL -> (adapter.getItem(pager.currentItem) as RatingFragment).setAllRating()

                RatingTabsEnum.CELEBS -> (adapter.getItem(pager.currentItem) as RatingFragment).setCelebsRating()
            }
        }
    }

    /**
     * Captures App.instance.rate when the activity is constructed. Each click changes that object
     * and saves its JSON to utils.rate, which the onCreate prompt check reads on later launches.
     * The first cancel sets isShow, so the next prompt is the short one at count 15; a second
     * cancel sets isDislike, which ends the prompts.
     */
    private val rateCallback = object : RateCallback() {
        private val rate = App.instance.rate
        override fun onLikeClick() {
            rate?.isRate = true
            utils.rate = gson.toJson(rate)
            // The store address is R.string.app_store formatted with this package name.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.app_store, packageName))))
        }

        override fun onDislikeClick() {
            rate?.isDislike = true
            utils.rate = gson.toJson(rate)
        }

        override fun onCancelClick() {
            rate?.run {
                if (isShow) isDislike = true
                else isShow = true
            }
            utils.rate = gson.toJson(rate)
        }
    }

    /**
     * Each popup is inflated once per activity and reused. Its listeners are assigned again every
     * time it is shown.
     */
    private val langDialog by lazy {
        alertDialog(layoutInflater.inflate(R.layout.popup_change_lang, null))
    }

    private val subscribesRatingDialog by lazy {
        alertDialog(layoutInflater.inflate(R.layout.popup_subscribe, null))
    }

    private val rateDialog by lazy {
        alertDialog(layoutInflater.inflate(R.layout.popup_change_rate, null))
    }

    private val restartDialog by lazy {
        alertDialog(layoutInflater.inflate(R.layout.dialog_change_locale, null))
    }

    /**
     * A row without android.R.attr.state_checked (the negated attribute) matches unchecked buttons
     * and gives light grey; checked buttons get the theme's colorPrimary.
     */
    private val radioButtonTint by lazy {
        ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)),
                intArrayOf(ContextCompat.getColor(this, R.color.light_gray), this.getColorFromAttribute(R.attr.colorPrimary))
        )
    }

    /**
     * Set before the language popup in onCreate so that getPrizeList stays inert for the rest of
     * this activity's life.
     */
    var blockPrizeListGetter: Boolean = false
    /**
     * Shows the odds-format popup, which cannot be cancelled, so only the next button closes it.
     * rate starts as "euro". Choosing European sets it to null, which the elvis in the next
     * handler turns back into "euro"; USA stores "american" and fractional stores "fraction". Each
     * row click highlights its own row and dims the other two to half alpha.
     */
    fun showRatePopup(): AlertDialog = rateDialog.apply {
        show()
        val defaultRate = "euro"
        var rate: String? = defaultRate
        rateDialog.setCancelable(false)
        rbEuropean.buttonTintList = radioButtonTint
        rbUsa.buttonTintList = radioButtonTint
        rbFractional.buttonTintList = radioButtonTint
        llEuropean.setOnClickListener {
            rate = null
            llEuropean.background = ResourcesCompat.getDrawable(resources, R.color.colorLogin, null)
            llUsa.background = ResourcesCompat.getDrawable(resources, R.drawable.ic_btn_transparent, null)
            llFractional.background = ResourcesCompat.getDrawable(resources, R.drawable.ic_btn_transparent, null)
            rbEuropean.alpha = 1.0f
            rbUsa.alpha = 0.5f
            rbFractional.alpha = 0.5f
            rbEuropean.isChecked = true
            rbUsa.isChecked = false
            rbFractional.isChecked = false
            txtEuropean.alpha = 1.0f
            txtUsa.alpha = 0.5f
            txtFractional.alpha = 0.5f
        }
        llUsa.setOnClickListener {
            rate = "american"
            llUsa.background = ResourcesCompat.getDrawable(resources, R.color.colorLogin, null)
            llEuropean.background = ResourcesCompat.getDrawable(resources, R.drawable.ic_btn_transparent, null)
            llFractional.background = ResourcesCompat.getDrawable(resources, R.drawable.ic_btn_transparent, null)
            rbUsa.alpha = 1.0f
            rbEuropean.alpha = 0.5f
            rbFractional.alpha = 0.5f
            rbUsa.isChecked = true
            rbFractional.isChecked = false
            rbEuropean.isChecked = false
            txtUsa.alpha = 1.0f
            txtEuropean.alpha = 0.5f
            txtFractional.alpha = 0.5f
        }
        llFractional.setOnClickListener {
            rate = "fraction"
            llFractional.background = ResourcesCompat.getDrawable(resources, R.color.colorLogin, null)
            llUsa.background = ResourcesCompat.getDrawable(resources, R.drawable.ic_btn_transparent, null)
            llEuropean.background = ResourcesCompat.getDrawable(resources, R.drawable.ic_btn_transparent, null)
            rbFractional.alpha = 1.0f
            rbUsa.alpha = 0.5f
            rbEuropean.alpha = 0.5f
            rbFractional.isChecked = true
            rbUsa.isChecked = false
            rbEuropean.isChecked = false
            txtFractional.alpha = 1.0f
            txtUsa.alpha = 0.5f
            txtEuropean.alpha = 0.5f
        }
        txtNextRate.setOnClickListener {
            utils.setSelectedCoeffWriteType(rate ?: defaultRate)
            dismiss()
            // On Russian-locale resources the language popup follows right after the odds format
            // is saved.
            if (getString(R.string.locale_language) == "ru") {
                showLangPopup()
            }
        }
    }

    /**
     * Does nothing and returns null unless a profile with an id is loaded.
     */
    fun sendLocale(s: String) = App.instance.profile?.id?.let {
        presenter.updateUserProfile(userId = it, locale = s)
    }

    /**
     * language is the baseline captured when the popup opens. Tapping next changes the locale only
     * if the chosen value differs from it, sends the new language to the server for a signed-in
     * user, and then offers a restart.
     */
    private fun showLangPopup() {
        langDialog.apply {
            show()
            val language = LocaleUtils.getLanguage()
            var lang: String? = LocaleUtils.getLanguage()
            txtNext.setOnClickListener {
                if (lang != language) {
                    lang?.let {
                        LocaleUtils.setLocale(it)
                        if (App.instance.user != null) {
                            // Reads the language back from LocaleUtils after setLocale instead of
                            // sending lang directly.
                            sendLocale(LocaleUtils.getLanguage())
                        }
                    }
                    showRestartPopup()
                }
                dismiss()
            }
            llEnglish.setOnClickListener {
                lang = "en"
                rbEnglish.isChecked = true
                rbRussian.isChecked = false
            }
            llRussian.setOnClickListener {
                lang = "ru"
                rbRussian.isChecked = true
                rbEnglish.isChecked = false
            }
            if (LocaleUtils.getLanguage() == "en") {
                rbEnglish.isChecked = true
            } else {
                rbRussian.isChecked = true
            }
            rbEnglish.buttonTintList = radioButtonTint
            rbRussian.buttonTintList = radioButtonTint
        }
    }

    fun showRestartPopup() {
        restartDialog.apply {
            show()
            // Restarting ends the process through killApp.
            txtRestart.setOnClickListener { killApp() }
            txtCancel.setOnClickListener { dismiss() }
        }
    }

    /**
     * Maps a notification "action" extra to a tab; unknown or missing actions leave the pager
     * unchanged. ACTION_RATING also posts a sticky RatingNotificationEvent that subscribers still
     * get when they register later. ACTION_OPEN_CHAT posts its tab change to a Handler, so it runs
     * on a later pass of the main loop.
     */
    private fun applyStartScreen(intent: Intent) {
        intent.getStringExtra("action")?.let { fragmentAction ->
            when (fragmentAction) {
                BiNotificationHelper.ACTION_MATCH_CENTER -> {
                    pager.setCurrentItem(1)
                }
                BiNotificationHelper.ACTION_NEW_FORECAST -> {
                    pager.setCurrentItem(0)
                }
                BiNotificationHelper.ACTION_BET_RESULT -> {
                    pager.setCurrentItem(4)
                }
                BiNotificationHelper.ACTION_RATING -> {
                    pager.setCurrentItem(2)
                    EventBus.getDefault().postSticky(RatingNotificationEvent())
                }
                BiNotificationHelper.ACTION_OPEN_PROFILE -> {
                    pager.setCurrentItem(4)
                }
                BiNotificationHelper.ACTION_OPEN_CHAT -> {
                    Handler().post {
                        pager.setCurrentItem(3)
                    }
                }
                BiNotificationHelper.ACTION_RATING_FIRST_DAY -> {
                    setRatingFragment()
                }
                else -> {}
            }
        }
    }

    /**
     * Switches to tab 2 and opens the all-time list. The cast relies on the tab order set in
     * onCreate.
     */
    fun setRatingFragment() {
        pager.setCurrentItem(2)
        (pager.adapter as ViewPagerAdapter).getItem(pager.currentItem).apply {
            (this as RatingFragment).setAllRating()
        }
    }

    /**
     * Acts only for a signed-in user: it verifies the session and, unless the launch intent has
     * "created" set to true, loads the profile without the progress dialog.
     */
    private fun checkSession() {
        App.instance.user?.apply {
            presenter.checkSession(sessionId)
            if (!intent.getBooleanExtra("created", false)) {
                presenter.getUserProfile(userId)
            }
        }
    }

    /**
     * Example: followings {a,b}, finalFollowers {a,c} after toggling. The second loop subscribes
     * c. The first loop unsubscribes b only if b is also missing from sourceFollowers, which was
     * seeded with both a and b.
     */
    fun subscribeFromPopUp() {
        followings.forEach { followedId ->
            if (!sourceFollowers.contains(followedId) && !finalFollowers.contains(followedId)) {
                unsubscribe(null, followedId, SubscribeEnum.USER)
            }
        }
        finalFollowers.forEach { followerId ->
            if (!followings.contains(followerId)) {
                subscribe(null, followerId, SubscribeEnum.USER)
            }
        }
        subscribesRatingDialog.dismiss()
    }

    /**
     * A signed-in user hides the profile badge. A guest re-arms the existing badge or creates one
     * on the profile item and stores it.
     */
    private fun checkBadge() {
        if (App.instance.user != null) {
            profileBadge?.hide(false)
        } else {
            profileBadge?.run { activateBadge(this) }
                    ?: createBadge(profileMenuItem).apply { profileBadge = this }
        }
    }

    /**
     * Binds a badge showing the number 1 to the menu item. The zero text size keeps the digit
     * invisible, and the badge sits at the item's top end with the given offsets and padding.
     */
    private fun createBadge(view: BottomNavigationItemView): Badge {
        return QBadgeView(this).run {
            bindTarget(view)
            setBadgeNumber(1)
            setShowShadow(false)
            setBadgeBackgroundColor(ContextCompat.getColor(this@MainActivity, R.color.colorBadge))
            setBadgeTextSize(0f, true)
            setBadgeGravity(Gravity.END or Gravity.TOP)
            setGravityOffset(12f, 8f, true)
            setBadgePadding(8f, true)
        }
    }

    /**
     * Only a badge whose number has dropped to 0 is set back to 1; a badge still at 1 is left
     * unchanged.
     */
    private fun activateBadge(badge: Badge?) {
        badge?.apply {
            if (badgeNumber == 0) setBadgeNumber(1)
        }
    }

    /**
     * A new user follow posts a sticky event so the subscriptions list refreshes the next time its
     * subscriber is registered.
     */
    override fun onAddToFavoritesList(view: View?, type: SubscribeEnum, models: List<FavoritesModel>) {
        super.onAddToFavoritesList(view, type, models)
        if (type == SubscribeEnum.USER) {
            EventBus.getDefault().postSticky(UpdateSubscriptionsFragmentEvent())
        }
    }

    /**
     * The presenter is disposed and the ad loader destroyed before super.onDestroy runs.
     */
    override fun onDestroy() {
        presenter.dispose()
        adHelper.destroyLoader()
        super.onDestroy()
    }

    /**
     * Stores only the first account as JSON. An empty result leaves utils.account unchanged.
     */
    override fun onCheckSession(result: List<AccountModel>) {
        if (result.isNotEmpty()) utils.account = gson.toJson(result[0])
    }

    /**
     * An open bet sheet is closed first. After that, whenever profileFragment is added, whichever
     * tab is visible, the press goes to it and super.onBackPressed is not called.
     */
    override fun onBackPressed() {
        if (betDialog.isShow()) {
            betDialog.hide()
        } else {
            if (profileFragment.isAdded) {
                profileFragment.onBackPressed()
            } else {
                super.onBackPressed()
            }
        }
    }

    /**
     * Loads favorites with teams, tournaments and users included. The result arrives in
     * onFavoritesList.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onUpdateFavoriteEvent(event: UpdateFavoriteEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        presenter.getFavoritesList(event.userId, hashMapOf("include" to "team,tournament,user"))
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onRateWriteTypeChangedEvent(event: RateWriteTypeChangedEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        notifyRateTypeChanged(event.type)
    }

    /**
     * Registering in onStart and unregistering in onStop means sticky events posted while the
     * activity is stopped are delivered on the next onStart.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Forwards the result two levels down, to the SocialFragment tagged "fragment_social" inside
     * the AuthFragment tagged "fragment_auth". This happens only if each level is currently added.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (profileFragment.isAdded) {
            (profileFragment.childFragmentManager.findFragmentByTag("fragment_auth") as? AuthFragment)?.let { authFragment ->
                if (authFragment.isAdded) {
                    (authFragment.childFragmentManager.findFragmentByTag("fragment_social") as? SocialFragment)?.let { socialFragment ->
                        socialFragment.onActivityResult(requestCode, resultCode, data)
                    }
                }
            }
        }

        // Either the rate-type request code or the rate-changed result code is enough. Both lead
        // to the profile fragment and the pager's pages receiving the stored coeffWriteType.
        if (requestCode == SettingsActivity.CODE_CHANGE_RATE_TYPE || resultCode == SettingsActivity.RESULT_CODE_RATE_TYPE_CHANGED) {
            profileFragment.onActivityResult(requestCode, resultCode, data)
            notifyRateTypeChanged(utils.coeffWriteType)
        }
        // 4 is the request code of the user events screen
        if(requestCode == 4)
        {
            getPrizeList()
            checkRefund()
        }
    }

    /**
     * Example: on a first call with no language popup, both flags are false, so the flag is set
     * and one request goes out. Every later call, or any call after the language popup set
     * blockPrizeListGetter, does nothing.
     */
    fun getPrizeList() {
        if(!getPrizeList && !blockPrizeListGetter) {
            getPrizeList = true
            presenter.getDailyPrizeList()
        }
    }

    /**
     * A null via is logged as the text "null" because of the string template.
     */
    override fun onAuthVia(via: String?) {
        onAnalyticsEvent(Event.AUTH.applyWithParam("$via"), Screen.PROFILE.applyWithBiParams("type", "auth"))
    }

    /**
     * The via argument is not used; the event always records "mail".
     */
    override fun onSignInVia(via: String) {
        onAnalyticsEvent(Event.AUTH.applyWithParam("mail"), Screen.PROFILE.applyWithBiParams("auth", "email"))
        sendLocale(LocaleUtils.getLanguage())
    }

    override fun onAuthExist(userId: String?) {
        EventBus.getDefault().postSticky(AuthProfileFragmentEvent())
        onAuth(userId)
    }

    /**
     * initAutoSubscribe runs before the sticky events and the shared onAuth steps.
     */
    override fun onAuthCreated(userId: String?, sessionId: String?, login: String?, email: String?) {
        initAutoSubscribe()
        EventBus.getDefault().postSticky(AuthProfileCreatedFragmentEvent(userId, sessionId, login, email))
        onAuth(userId)
        onAnalyticsEvent(Event.SIGN.applyWithParam("up"), Screen.PROFILE.applyWithBiParams("type", "sign_up"))
    }

    /**
     * Sticky posts let the list, live, rating and auth-state subscribers catch the change even if
     * they register later. A non-null userId triggers the favorites, user-events and profile
     * reloads, with the progress dialog shown. The five cached favorite sets are then reset to
     * empty.
     */
    private fun onAuth(userId: String?) {
        EventBus.getDefault().postSticky(AuthMatchListFragmentEvent())
        EventBus.getDefault().postSticky(AuthLiveFragmentEvent())
        EventBus.getDefault().postSticky(AuthMonthRatingFragmentEvent())
        EventBus.getDefault().postSticky(AuthAllRatingFragmentEvent())
        EventBus.getDefault().postSticky(ChangeAuthStateEvent())
        userId?.run {
            onUpdateFavoriteEvent(UpdateFavoriteEvent(this))
            onRequestUserEvent()
            profileProgressDialog.show()
            presenter.getUserProfile(this)
        }
        utils.newFavoritesList = hashSetOf()
        utils.newSubscribeTeamList = hashSetOf()
        utils.newSubscribeMatchesList = hashSetOf()
        utils.newSubscribeUsersList = hashSetOf()
        utils.newSubscribeTournamentsList = hashSetOf()
        // Follows the same push-registration branch as onCreate, here without the Play Services
        // check.
        if (!utils.isMigratedToFCMPushService) {
            val intent = Intent(this, RegistrationIntentService::class.java)
            startService(intent)
        } else {
            presenter.settings(UtilsFunctions.createPushSettingsBody(utils, gson, utils.token))
        }
    }

    private fun onRequestUserEvent() {
        presenter.getUserEvents()
    }

    /**
     * Every model is stored whole as JSON in favs. Its id goes into exactly one typed set, checked
     * in the order team, tournament, user, match: a model that has both teamId and matchId lands
     * only in the team set. All five sets replace the previous stored values.
     */
    override fun onFavoritesList(models: List<FavoritesModel>) {
        val favs = hashSetOf<String>()
        val teamFavs = hashSetOf<String>()
        val usersFavs = hashSetOf<String>()
        val tournamentFavs = hashSetOf<String>()
        val matchesFavs = hashSetOf<String>()
        models.forEach {
            favs.add(gson.toJson(it))
            when {
                it.teamId != null -> teamFavs.add(it.teamId)
                it.tournamentId != null -> tournamentFavs.add(it.tournamentId)
                it.userId != null -> usersFavs.add(it.userId)
                it.matchId != null -> matchesFavs.add(it.matchId)
            }
        }
        utils.newFavoritesList = favs
        utils.newSubscribeTeamList = teamFavs
        utils.newSubscribeUsersList = usersFavs
        utils.newSubscribeTournamentsList = tournamentFavs
        utils.newSubscribeMatchesList = matchesFavs
    }

    /**
     * Caches the profile only when it belongs to the signed-in user. The badge check and the
     * sticky chat update run only if the progress dialog was showing, so the plain fetch from
     * checkSession skips them.
     */
    override fun onProfile(model: ProfileExtendedModel) {
        App.instance.user?.apply {
            if (userId != null && userId == model.id) {
                utils.profile = gson.toJson(model)
            }
        }
        if (profileProgressDialog.isShowing) {
            profileProgressDialog.dismiss()
            checkBadge()
            EventBus.getDefault().postSticky(UpdateChatEvent())
        }
    }

    override fun onProfileError() {
        Toast.makeText(this, R.string.connection_error_oops, Toast.LENGTH_SHORT).show()
        if (profileProgressDialog.isShowing) profileProgressDialog.dismiss()
    }

    /**
     * Acts only while the refund progress dialog is showing, and offers a retry that calls
     * presenter.refund again.
     */
    override fun onRefundError() {
        if (dialogManager.isProgressShow()) {
            dialogManager.dismissRefundProgressDialog()
            dialogManager.showRefundErrorNoInternetDialog { presenter.refund() }
        }
    }


    /**
     * A non-empty list opens UserEventActivity with request code 4, and the prize list and refund
     * check wait for onActivityResult. An empty list runs both at once.
     */
    override fun onUserEventList(models: List<ForecastModel>) {
        if (models.isNotEmpty()) {
            startActivityForResult(Intent(this, UserEventActivity::class.java).apply {
                id?.apply { putExtra("event_id", this) }
                putExtra("events", models as Serializable)
            }, 4)
        }
        else
        {
            getPrizeList()
            checkRefund()
        }
    }

    /**
     * Called after the push settings request succeeds, and marks the token as sent.
     */
    override fun onSettings() {
        utils.isSentTokenToServer = true
    }

    /**
     * Always caches the prize list, but shows the popup only when isShowDailyPrizePopup passes.
     * The day counter advances before the dialog opens, so the dialog gets a 1-based day. Example:
     * with counter 0, 7 prizes and not yet opened today, the counter becomes 1,
     * lastPrizeOpenedDate becomes today's DAY_OF_YEAR, and a second call on the same day fails the
     * check.
     */
    override fun onPrizeList(prizes: List<SponsorDailyPrizeModel>) {
        utils.dailyPrizeListModel = prizes
        val currentDay = Calendar.getInstance().get(Calendar.DAY_OF_YEAR)
        if (!isShowDailyPrizePopup(currentDay, prizes.size)) return
        utils.dailyPrizeCurrentDay = utils.dailyPrizeCurrentDay + 1
        utils.lastPrizeOpenedDate = currentDay
        SponsorDailyPrizeDialog(
                context = this,
                prizeList = prizes,
                currentDay = utils.dailyPrizeCurrentDay,
                browseSponsorListener = {
                    onAnalyticsEvent(Event.POPUP_DAILY_BONUS.applyWithParam("get"), mapOf())
                    browse(it)
                },
                analyticsEvenListener = {
                    onAnalyticsEvent(it, mapOf())
                }
        ).show()
        onAnalyticsEvent(Event.POPUP_DAILY_BONUS.applyWithParam("show"), mapOf())
    }

    /**
     * Every condition must hold: Russian language, ads enabled, prizes left (counter below the
     * list size), an application id other than the excluded one, not yet opened on this day of the
     * year, and daily prizes available.
     */
    private fun isShowDailyPrizePopup(currentDay: Int, prizesCount: Int): Boolean =
            LocaleUtils.getLanguage() == "ru" &&
                    UtilsFunctions.isShowAds() &&
                    utils.dailyPrizeCurrentDay < prizesCount &&
                    BuildConfig.APPLICATION_ID != "com.valvorix.betting" &&
                    currentDay != utils.lastPrizeOpenedDate &&
                    utils.dailyPrizeAvailable

    /**
     * Checks refund eligibility only when a profile is loaded with a balance below 1000. A
     * positive answer arrives in onCanRefund.
     */
    private fun checkRefund() {
        App.instance.profile?.apply {
            if (balance < 1000) presenter.checkRefundAbility(id)
        }
    }

    /**
     * Example: selecting page 2 of 5 pauses the skeleton animation on pages 0, 1, 3 and 4 and
     * plays it on page 2.
     */
    private fun ViewPager.addInnerHandlerAnimation(adapter: FragmentStatePagerAdapter) {
        addOnPageChangeListener(CustomOnPageChangeListener().apply {
            onPageSelected { currentFragment ->
                val outerFragmentsIDs = mutableListOf<Int>().apply {
                    for (i in 0 until adapter.count) {
                        if (i != currentFragment) {
                            add(i)
                        }
                    }
                }
                outerFragmentsIDs.forEach { outerFragmentId ->
                    adapter.pauseInner(outerFragmentId)
                }
                adapter.playInner(currentFragment)
            }
        })
    }

    /**
     * Looks for a nested ViewPager with id viewPagerSkeleton in the page's view, then for the
     * innerSkeletonView Lottie view in that inner pager's current page. If any step is missing,
     * such as the view not yet created or an adapter of another type, nothing plays.
     */
    private fun FragmentStatePagerAdapter.playInner(currentFragment: Int) {
        val fragment = this.getItem(currentFragment)
        var animationView: LottieAnimationView? = null
        val innerViewPager = fragment.view?.findViewById<View?>(R.id.viewPagerSkeleton) as? ViewPager
        val pagerAdapter = innerViewPager?.adapter as? ViewPagerAdapter?
        innerViewPager?.let { innerPager ->
            val innerItem = innerPager.currentItem
            pagerAdapter?.let { innerAdapter ->
                animationView = innerAdapter.getItem(innerItem)?.view?.findViewById<LottieAnimationView?>(R.id.innerSkeletonView)
            }
            animationView?.playAnimation()
        }
    }

    /**
     * Uses the same lookup chain as playInner but pauses the animation instead, and does nothing
     * if any step is missing.
     */
    private fun FragmentStatePagerAdapter.pauseInner(currentFragment: Int) {
        val fragment = this.getItem(currentFragment)
        var animationView: LottieAnimationView? = null
        val innerViewPager = fragment.view?.findViewById<View?>(R.id.viewPagerSkeleton) as? ViewPager
        val pagerAdapter = innerViewPager?.adapter as? ViewPagerAdapter?
        innerViewPager?.let { innerPager ->
            val innerItem = innerPager.currentItem
            pagerAdapter?.let { innerAdapter ->
                animationView = innerAdapter.getItem(innerItem)?.view?.findViewById<LottieAnimationView?>(R.id.innerSkeletonView)
            }
            animationView?.pauseAnimation()
        }
    }

    /**
     * Only the "update" and "warning" types are handled. A blocking update opens the full-screen
     * notification only when this build is in range, and a blocking warning opens it with no build
     * check. Non-blocking models of either type go to the dialog path. The loop stops after the
     * first model that showed something.
     */
    override fun onNotificationsList(models: List<NotificationModel>) {
        for (model in models) {
            when (model.type) {
                "update" -> {
                    if (model.isBlocker) {
                        updateFullScreenNotification(model)
                    } else {
                        updateDialogNotification(model)
                    }
                }
                "warning" -> {
                    if (model.isBlocker) {
                        errorScreenNotification(model)
                    } else {
                        updateDialogNotification(model)
                    }
                }
            }
            if(hasShownNotification)
                break
        }
    }

    private fun updateDialogNotification(model: NotificationModel) {
        // Both build bounds are inclusive. Only models whose type is "warning" or "update" and
        // whose hashCode string is not yet stored pass.
        if (model.buildFrom <= BuildConfig.VERSION_CODE && model.buildTo >= BuildConfig.VERSION_CODE && isShowWarningPopup(model)) {
            utils.systemWarnings = utils.systemWarnings.apply { add(model.hashCode().toString()) }
            hasShownNotification = true
            showNotificationDialog(
                    model,
                    ::updateApp
            )
        }
    }

    /**
     * Opens the store page without the new-task flag.
     */
    private fun updateApp() {
        browse(getString(R.string.app_store, packageName), false)
    }

    /**
     * A model counts as already shown when its hashCode, as a string, is in utils.systemWarnings,
     * which updateDialogNotification adds to before showing.
     */
    private fun isShowWarningPopup(model: NotificationModel) =
            (model.type == "warning" || model.type == "update") &&
                    !utils.systemWarnings.contains(model.hashCode().toString())


    /**
     * Starts InfoActivity with the model and finishes this activity, but only when this build is
     * within the model's inclusive range.
     */
    private fun updateFullScreenNotification(model: NotificationModel) {
        if (model.buildFrom <= BuildConfig.VERSION_CODE && model.buildTo >= BuildConfig.VERSION_CODE) {
            hasShownNotification = true
            startActivity<InfoActivity>("extra_notification_new" to model)
            finish()
        }
    }

    /**
     * Unlike updateFullScreenNotification, this applies no build-range check before replacing this
     * activity with InfoActivity.
     */
    private fun errorScreenNotification(model: NotificationModel) {
        hasShownNotification = true
        startActivity<InfoActivity>("extra_notification_new" to model)
        finish()
    }

    /**
     * The badge is set only when the chat tab is not the current page.
     */
    override fun onNewMessageInChat() {
        val pager: ViewPager = findViewById(R.id.pager)
        if (pager.currentItem != 3) {
            chatBadge?.run { activateBadge(this) }
                    ?: createBadge(chatMenuItem).apply { chatBadge = this }
        }
    }

    /**
     * Confirming the refund dialog calls presenter.refund, which ends in onRefund or
     * onRefundError.
     */
    override fun onCanRefund() {
        dialogManager.showRefundDialog { presenter.refund() }
    }

    /**
     * Updates the cached profile's balance, saves it as JSON and posts a sticky balance event.
     * Without a cached profile only the dialogs change.
     */
    override fun onRefund(model: ProfileExtendedModel) {
        dialogManager.dismissRefundProgressDialog()
        App.instance.profile?.apply {
            balance = model.balance
            utils.profile = gson.toJson(this)
            EventBus.getDefault().postSticky(ProfileBalanceChangedEvent(balance))
        }
        dialogManager.showRefundSuccessDialog()
    }

    /**
     * Rechecks the forecast menu only while the forecast tab is the current page.
     */
    private fun checkForecastMenu() {
        if (pager.currentItem == 0) {
            forecastFragment.checkMenu()
        }
    }

    private fun isShowPopupSub(): Boolean = App.instance.countEnteringApp == 3


    /**
     * Blends over 100 ms from the start color to colorOnBoardingButtonPart2. The start is the
     * inactive-indicator color when buttonState is true and the auth-button color when it is
     * false. buttonActive is set to the inverse as soon as the animation starts, not when it ends.
     */
    fun changeColorAnimate(view: TextView, buttonState: Boolean) {
        val colorFrom = if (buttonState) {
            ContextCompat.getColor(this@MainActivity, R.color.colorInactiveOnBoardingIndicator)
        } else {
            ContextCompat.getColor(this@MainActivity, R.color.colorOnBoardingAuthButton)
        }
        ObjectAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                // the animated fraction drives the color blend
                val fractionAnim = animatedValue as Float
                view.changeColorAnimate(ArgbEvaluator().evaluate(fractionAnim, colorFrom, ContextCompat.getColor(this@MainActivity, R.color.colorOnBoardingButtonPart2)) as Int)
            }
            duration = 100
            start()
        }
        buttonActive = !buttonState
    }

    // Tints the button's background with the blended color of the current frame.
    private fun TextView.changeColorAnimate(color: Int) = background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)

    /**
     * Ends up true only after the last call passed buttonState false, which the page listener does
     * only for page 0.
     */
    var buttonActive = false
    /**
     * The adapter passes the new odds format on to its pages.
     */
    override fun notifyRateTypeChanged(type: String) {
        (pager.adapter as ViewPagerAdapter).notifyRateTypeChanged(type)
    }


    /**
     * Only entries with a userId are added. Duplicates collapse in the set, and entries are never
     * removed here.
     */
    override fun onData(models: List<FavoritesModel>) {
        models.iterator().forEach { model ->
            model.userId?.let { followings.add(it) }
        }
    }

    /**
     * Does nothing when there is no window.
     */
    override fun setSoftInputMode(mode: Int) {
        window?.setSoftInputMode(mode)
    }

    /**
     * In ad mode one color, from the ad or the default "9E9E9E", is used for both the checked and
     * unchecked icon, with the gift icon. Otherwise the theme's colorActive and colorInactive are
     * used with the chart icon. The title span always colors the whole label with the active
     * color. RestrictedApi is suppressed for setIconTintList.
     */
    @SuppressLint("RestrictedApi")
    private fun setBottomNavigationBar(isAd: Boolean, adMenuColor: String? = "9E9E9E") {
        val itemsColor = if (isAd) {
            getColorFromCode(adMenuColor)
        } else {
            this@MainActivity.getColorFromAttribute(R.attr.colorActive)
        }
        val itemsInactiveColor = if (isAd) {
            getColorFromCode(adMenuColor)
        } else {
            ContextCompat.getColor(this@MainActivity, R.color.colorInactive)
        }
        ratingMenuItem.setIconTintList(ColorStateList(
                arrayOf(intArrayOf(-android.R.attr.state_checked), intArrayOf(android.R.attr.state_checked)),
                intArrayOf(itemsInactiveColor, itemsColor)
        ))
        SpannableString(getString(R.string.bottom_rating)).run {
            setSpan(ForegroundColorSpan(
                    itemsColor),
                    0,
                    length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            bnMenu.menu.findItem(R.id.action_rating).title = this
        }
        if (isAd) {
            bnMenu.menu.findItem(R.id.action_rating).icon = getDrawable(R.drawable.ic_menu_gift_active)
        } else {
            bnMenu.menu.findItem(R.id.action_rating).icon = getDrawable(R.drawable.ic_chart)
        }
    }

    /**
     * Restyles the rating item with the ad's button background color.
     */
    override fun onShowAd(ad: AdsModel) {
        setBottomNavigationBar(true, ad.buttonBackgroundColor)
    }

    /**
     * Restores the normal theme colors and chart icon.
     */
    override fun dismissAdMenuItem() {
        setBottomNavigationBar(false)
    }

    /**
     * Any result other than SUCCESS returns false. A resolvable error shows the Play Services
     * error dialog with request code 4500, and any other error is only logged.
     */
    private fun checkPlayServices(): Boolean {
        val api = GoogleApiAvailability.getInstance()
        val code = api.isGooglePlayServicesAvailable(this)
        if (code != ConnectionResult.SUCCESS) {
            if (api.isUserResolvableError(code)) {
                api.getErrorDialog(this, code, 4500).show()
            } else {
                Log.e("AppError", "This device is not supported.")
            }
            return false
        }
        return true
    }

    companion object
}
