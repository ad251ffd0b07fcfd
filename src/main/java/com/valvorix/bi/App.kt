/*
 * Android Application subclass that, at process start, records whether this is an ad build, starts
 * Koin, sets up analytics, social, crash-reporting and Firebase SDKs, then saves a launch counter
 * and a device id. Session, profile, rate and account data are stored as JSON strings in
 * PreferenceUtils. Each property read parses them again with the injected Gson, so every read
 * returns the latest stored value. Koin must start before gson is first used, which is why
 * initKoin runs before initRate and updateRateCount. The static instance is set right after
 * super.onCreate().
 */
package com.valvorix.bi

import android.app.Application
import android.content.Context
import android.content.res.Configuration

import cat.ereza.customactivityoncrash.config.CaocConfig

import com.crashlytics.android.Crashlytics
import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import com.kochava.base.Tracker
import com.valvorix.bi.activity.ErrorActivity
import com.valvorix.bi.koin.ScopeContext
import com.valvorix.bi.koin.modules.getNetworkModule
import com.valvorix.bi.model.AccountModel
import com.valvorix.bi.model.ProfileExtendedModel
import com.valvorix.bi.model.RateModel
import com.valvorix.bi.model.UserSessionModel
import com.valvorix.bi.utils.LocaleManager
import com.valvorix.bi.utils.PreferenceUtils
import com.vk.sdk.VKSdk
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import com.yandex.metrica.h
import com.yandex.metrica.push.YandexMetricaPush

import io.fabric.sdk.android.Fabric

import java.util.UUID

import org.koin.android.ext.android.inject
import org.koin.android.ext.android.startKoin

class App : Application() {

    private val gson: Gson by inject()
    /**
     * Lazy, so it is built on first use in checkAppId, after attachBaseContext has already set the
     * base context.
     */
    private val utils: PreferenceUtils by lazy { PreferenceUtils(applicationContext) }

    val user: UserSessionModel?
        get() = gson.fromJson(utils.user, UserSessionModel::class.java)

    val profile: ProfileExtendedModel?
        get() = gson.fromJson(utils.profile, ProfileExtendedModel::class.java)

    val rate: RateModel?
        get() = gson.fromJson(utils.rate, RateModel::class.java)

    /**
     * Number of recorded launches, or 0 when no rate JSON is stored; it parses rate again on each
     * access.
     */
    val countEnteringApp: Int
        get() = rate?.count ?: 0

    override fun onCreate() {
        // Runs before super.onCreate(), so isAdBuild is stored before any component starts. It
        // touches only preferences, not Koin.
        checkAppId()
        super.onCreate()
        instance = this
        initKoin()
        initMetrica()
        initSocial()
        // Seeds a default RateModel so that updateRateCount below has an object to increment on
        // the first launch.
        initRate()
        initKochava()
        initFabric()
        initCrashActivity()
        updateRateCount()
        createDeviceId()
        initFirebase()
    }

    private fun createDeviceId() {
        // Generated once and kept in preferences, so the id survives restarts; an empty stored
        // value is also replaced.
        if (utils.deviceId.isNullOrEmpty()) {
            utils.deviceId = UUID.randomUUID().toString()
        }
    }

    // Every build except the betting one is an ad build
    private fun checkAppId() {
        val id = BuildConfig.APPLICATION_ID
        utils.isAdBuild = id != "com.valvorix.betting"
    }

    private fun initCrashActivity() {
        // Uncaught crashes are routed to ErrorActivity instead of the default crash dialog.
        CaocConfig.Builder.create().apply {
            backgroundMode(1)
            minTimeBetweenCrashesMs(2000)
            errorActivity(ErrorActivity::class.java)
            apply()
        }
    }

    private fun initFabric() {
        Fabric.with(this, Crashlytics())
    }

    private fun initKochava() {
        val configuration = Tracker.Configuration(applicationContext)
                .setAppGuid(getString(R.string.kochava_guid))
                .setLogLevel(3)
        Tracker.configure(configuration)
    }

    private fun initKoin() {
        // Appends the network module chosen by utils.isProductionBuild to the shared scope
        // modules.
        val modules = ScopeContext.modules + getNetworkModule(utils.isProductionBuild)
        startKoin(this, modules)
    }

    private fun initRate() {
        if (rate == null)
            utils.rate = gson.toJson(RateModel())
    }

    private fun initMetrica() {
        val config = YandexMetricaConfig
                .newConfigBuilder("YOUR_YANDEX_METRICA_API_KEY")
                .build()
        val extConfig = h.cpcwh(config, arrayListOf(
                "https://startup.mobile.yandex.net",
                "https://startup.mobile.webvisor.com",
                "https://u.startup.mobile.webvisor.com"
        ))
        YandexMetrica.activate(this, extConfig)
        YandexMetrica.enableActivityAutoTracking(this)
        YandexMetricaPush.init(this)
    }

    private fun initSocial() {
        VKSdk.initialize(applicationContext)
    }

    private fun initFirebase() {
        FirebaseApp.initializeApp(this)
    }

    private fun updateRateCount() {
        // Parsing yields a fresh object, so the incremented count must be written back to
        // preferences. For example, a stored count of 3 becomes 4 and is saved. With no stored
        // rate, nothing happens.
        rate?.apply {
            count++
            utils.rate = gson.toJson(this)
        }
    }

    fun userEmail(): String? {
        val model = gson.fromJson(utils.account, AccountModel::class.java)
        // Only an account of type email_password yields its id as the email; missing JSON or any
        // other type gives null.
        return if (model != null && model.type == "email_password") model.id else null
    }

    fun isConfirmedAccount(): Boolean {
        val model = gson.fromJson(utils.account, AccountModel::class.java)
        // A missing account JSON counts as unconfirmed.
        return model?.confirmed ?: false
    }

    /**
     * Named apart on the JVM from Context.getDeviceId(), which returns an Int from API 34.
     */
    @get:JvmName("getAppDeviceId")
    val deviceId: String
        get() = utils.deviceId ?: ""

    override fun attachBaseContext(base: Context) {
        // Wraps the base context so that resources resolve in the locale that LocaleManager
        // selects.
        super.attachBaseContext(LocaleManager.setLocale(base))
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // Applies the app's chosen locale again after the system configuration changes.
        LocaleManager.setLocale(this)
    }

    companion object {
        /**
         * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
         */
        lateinit var instance: App
            private set
    }
}
