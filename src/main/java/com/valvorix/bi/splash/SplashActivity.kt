/*
 * Shows the splash screen, resets the per-launch state held in `utils`, starts loading a
 * splash-placement ad and fetches Firebase Remote Config. When the fetch completes, whether it
 * succeeds or fails, the config values are copied into `utils` and the app opens either onboarding
 * or the main screen. The presenter reports the ad back through `onShowAd`, which animates a
 * sponsor banner. On first launch, default push-notification switches are built from a JSON config
 * key and stored as a serialized `TypesModel`.
 */
package com.valvorix.bi.splash

import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import com.facebook.applinks.AppLinkData
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.valvorix.bi.R
import com.valvorix.bi.activity.BaseActivity
import com.valvorix.bi.activity.OnBoardingActivity
import com.valvorix.bi.ads.AdHelper
import com.valvorix.bi.ads.AdsPlacement
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.model.AdsErrorModel
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.FirebaseDefaultTypesModel
import com.valvorix.bi.model.TypesModel
import com.valvorix.bi.model.ad.AdConfigModel
import com.valvorix.bi.model.ad.AdLocaleEnablerModel
import com.valvorix.bi.model.bookies.BookmakersLocaleModel
import com.valvorix.bi.splash.presenter.SplashPresenter
import com.valvorix.bi.utils.LocaleUtils
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.getColorFromCode
import com.valvorix.bi.utils.loadLogo
import com.yandex.metrica.YandexMetrica
import kotlinx.android.synthetic.main.activity_splash.*
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject

class SplashActivity:BaseActivity(), SplashView {
    override val screenTheme = R.style.AppTheme_Launcher
    override val screenThemeAd = R.style.AppTheme_Launcher
    /**
     * Set in `onCreate` before `fetchConfigAndInitAnalytics` runs, which reads it. Because it is
     * `lateinit`, that order must be kept.
     */
    private lateinit var firabaseConfig:FirebaseRemoteConfig

    private val gson: Gson by inject()
    private val presenter:SplashPresenter by inject(parameters = { mapOf("View" to this) })
    private val adHelper: AdHelper by inject()

    override val layoutResource = R.layout.activity_splash

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Clears the complaint sets and cached bookmaker ratings and turns ads off until
        // `getAdConfigAndBookies` reads the config again. `chatAdCounter` instead grows by one on
        // each splash creation.
        utils.complainedForecasts = HashSet()
        utils.complainedComments = HashSet()
        utils.complainedChatMessages = HashSet()
        utils.bookmakersRatingRu = null
        utils.bookmakersRatingEn = null
        utils.isAdAvailable = false
        utils.chatAdCounter++

        AppLinkData.fetchDeferredAppLinkData(this) { appLinkData ->
            appLinkData?.let { data ->
                data.targetUri?.let {
                    // The deferred app link arrives asynchronously. It is reported only when both
                    // the link data and its target URI are non-null.
                    YandexMetrica.reportReferralUrl(it.toString())
                }

            }
        }

        // Within 3600 seconds of the last successful fetch, `fetchAndActivate` reuses the cached
        // values instead of contacting the server.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600)
                .build()

        val config = FirebaseRemoteConfig.getInstance()
        config.setConfigSettingsAsync(configSettings)
        // The XML defaults are what the `getLong`, `getBoolean` and `getString` calls below return
        // for keys that have no fetched value.
        config.setDefaultsAsync(R.xml.remote_config_default)
        firabaseConfig = config

        // The ad result comes back through `onShowAd`, and the loader is released in `onDestroy`.
        presenter.loadAds(adHelper.getAdLoaderPublishSubject(adHelper.publishSubject, AdsPlacement.SPLASH), adHelper.createAdRequest(),adHelper.publishSubject)
        fetchConfigAndInitAnalytics()
    }
    private fun initFirebaseOptionsAndLoadNextScreen() {
        // Order matters: `initFirebaseConfigOptions` checks `utils.first` before `loadNextScreen`
        // clears it. Swapping the two calls would skip the first-launch push defaults.
        initFirebaseConfigOptions()
        loadNextScreen()
    }

    override fun onDestroy() {
        // Releases the ad loader and the presenter's subscriptions before the activity itself is
        // torn down.
        adHelper.destroyLoader()
        presenter.dispose()
        super.onDestroy()
    }
    private fun initFirebaseConfigOptions() {
        if (utils.first)
            getInitTypesModel()

        getAdConfigAndBookies()
        // The remote longs are narrowed with `toInt`.
        utils.feedListType = FirebaseRemoteConfig.getInstance().getLong(getString(R.string.ab_smart_feed_type)).toInt()
        utils.closedFeedListType = FirebaseRemoteConfig.getInstance().getLong(getString(R.string.ab_closed_feed_type)).toInt()
        utils.isMigratedToFCMPushService = FirebaseRemoteConfig.getInstance().getBoolean(getString(R.string.is_migrated_to_FCM_push_service))
        utils.dailyPrizeAvailable = FirebaseRemoteConfig.getInstance().getBoolean(getString(R.string.ab_daily_prizes_available))
        utils.abBookmakerWidgetType = FirebaseRemoteConfig.getInstance().getLong(getString(R.string.ab_bookie_widget)).toInt()
        // Depends on the migration flag read two lines above, so it must stay after that
        // assignment.
        utils.token = if (utils.isMigratedToFCMPushService) utils.fcmToken else utils.gcmToken
    }
    private fun loadNextScreen() {
        if (utils.first) {
            // Cleared before onboarding starts, so every later launch goes straight to
            // `MainActivity`.
            utils.first = false
            startActivity<OnBoardingActivity>()
        } else
            startActivity<MainActivity>()
    }
    private fun fetchConfigAndInitAnalytics() {
        // A complete listener runs on both success and failure, so the app still navigates when
        // offline, using defaults or previously activated values. Binding it to the activity ties
        // the listener to this screen's lifecycle.
        firabaseConfig.fetchAndActivate().addOnCompleteListener(this) {
            initFirebaseOptionsAndLoadNextScreen()
        }
    }
    override fun onShowAd(ad: AdsModel) {
        // The sponsor banner appears only when `UtilsFunctions.isShowAds()` allows it.
        if (UtilsFunctions.isShowAds())
            showSponsorAnimation(ad)
    }

    private fun showSponsorAnimation(model: AdsModel) {
        // An error result leaves the banner hidden. Any other model supplies its colors, text and
        // logo.
        if (model !is AdsErrorModel){
            llSponsor.visibility = View.VISIBLE
            llSponsor.setBackgroundColor(getColorFromCode(model.color))
            val animation = AnimationUtils.loadAnimation(this, R.anim.splash_sponsor_animation)
            txtSponsorTitle.text = model.text
            txtSponsorTitle.setTextColor(getColorFromCode(model.textColor))
            imgSponsor.loadLogo(model.image, R.color.transparent)
            llSponsor.startAnimation(animation)
        }
    }
    private fun getAdConfigAndBookies() {
        try {
            // If parsing yields null at any step of the chain, the defaults apply: ads off,
            // `sessionsWithoutAdvertisement` = `Int.MAX_VALUE`, marketplace off.
            val json = FirebaseRemoteConfig.getInstance().getString("ad_config_Android")
            val adConfigModel = gson.fromJson(json, AdConfigModel::class.java)
            val adConfig = adConfigModel?.let { getAppConfig(it) }
            val localeConfig = adConfig?.let { getLocaleConfig(it) }
            utils.isAdAvailable = localeConfig?.isEnabled ?: false
            utils.sessionsWithoutAdvertisement = localeConfig?.sessionsWithoutAdvertisement ?: Int.MAX_VALUE
            utils.isMarketplaceEnabled = localeConfig?.isMarketplaceEnabled ?: false

            // This parse shares the `try` with the ad config. Malformed ad JSON therefore also
            // skips the bookmaker ratings, which stay null from the reset in `onCreate`.
            val bJson = FirebaseRemoteConfig.getInstance().getString("bookmakers_rating_Android")
            gson.fromJson(bJson, BookmakersLocaleModel::class.java)?.let {
                utils.bookmakersRatingRu = gson.toJson(it.bookmakersListModelRu)
                utils.bookmakersRatingEn = gson.toJson(it.bookmakersListModelEn)
            }
        } catch (e: JsonSyntaxException) {
            // malformed remote config JSON is ignored
        }
    }
    /**
     * An ad build (`isAdBuild`) reads the reserve app's enabler, and any other build reads the
     * main app's.
     */
    private fun getAppConfig(adConfigModel: AdConfigModel) =
            if (utils.isAdBuild) adConfigModel.reserveAppAdEnabler
            else adConfigModel.mainAppAdEnabler

    /**
     * Only the exact language code "ru" selects the Russian settings. Every other language uses
     * the English ones.
     */
    private fun getLocaleConfig(adConfigMode: AdLocaleEnablerModel) =
            if (LocaleUtils.getLanguage() == "ru") adConfigMode.adEnablerModelRu
            else adConfigMode.adEnablerModelEn

    private fun getInitTypesModel() {
        val jsonStr = FirebaseRemoteConfig.getInstance().getString("default_push_state")
        // Nothing is stored when parsing returns null. The first eleven values are positional and
        // must follow the `TypesModel` constructor order.
        gson.fromJson(jsonStr, FirebaseDefaultTypesModel::class.java)?.let {

            utils.defaultPushStateUserGroup = it.userGroup
            val typesModel = with(it) {
                TypesModel(matchStart, goal, halfTime, yellowCard, redCard, beforeMatchStart, betResult, betNewLike, betNewComment, newBets, matchEnd,
                        betNewSubscriber = betNewSubscriber, betUserRating = betUserRating, betChatReply = betChatReply)
            }
            // The three master switches start on, and the group flags below may then turn them
            // off. For example, if only `groupMatchNotifications` is false, the seven match fields
            // and `notificationMatchEventsState` become false while the forecast settings keep
            // their config values.
            utils.notificationMatchEventsState = true
            utils.notificationForecastState = true
            utils.notificationState = true
            utils.notificationNewSubscriberState = it.betNewSubscriber
            utils.notificationWeekRatingState = it.betUserRating
            utils.notificationChatReplyState = it.betChatReply

            if (!it.groupMatchNotifications)
                turnOffMatchNotifications(typesModel)
            if (!it.groupPredictionsNotifications)
                turnOffPredictionsNotifications(typesModel)
            // Each helper only sets values to false, so the order of the calls does not change the
            // result.
            if (!it.groupAllNotifications)
                turnOffNotifications(typesModel)

            // Serialized after the group switches run, so the stored settings reflect them.
            utils.gsettings = gson.toJson(typesModel)
        }
    }

    /**
     * Turns off every match-event type, including `matchEnd` and `beforeMatchStart`, along with
     * the match-events master state.
     */
    private fun turnOffMatchNotifications(typesModel: TypesModel) {
        typesModel.apply {
            matchStart = false
            matchEnd = false
            goal = false
            halfTime = false
            yellowCard = false
            redCard = false
            beforeMatchStart = false
        }
        utils.notificationMatchEventsState = false
    }

    /**
     * Turns off the four prediction types and the forecast master state.
     */
    private fun turnOffPredictionsNotifications(typesModel: TypesModel) {
        typesModel.apply {
            betResult = false
            newBets = false
            betNewLike = false
            betNewComment = false
        }
        utils.notificationForecastState = false
    }

    /**
     * Covers every field the other two helpers touch, plus the subscriber, rating and chat-reply
     * types and all six stored states.
     */
    private fun turnOffNotifications(typesModel: TypesModel) {
        typesModel.apply {
            matchStart = false
            goal = false
            halfTime = false
            yellowCard = false
            redCard = false
            beforeMatchStart = false
            betResult = false
            betNewLike = false
            betNewComment = false
            newBets = false
            matchEnd = false

            betNewSubscriber = false
            betUserRating = false
            betChatReply = false

        }
        utils.notificationMatchEventsState = false
        utils.notificationForecastState = false
        utils.notificationState = false
        utils.notificationNewSubscriberState = false
        utils.notificationWeekRatingState = false
        utils.notificationChatReplyState = false
    }
}
