/*
 * Hosts the sign-in flow. On create, an AuthFragment is placed in the container, and it receives
 * back presses and activity results while it is attached. When the fragment reports an existing or
 * newly created account, sticky events tell other screens to refresh their auth-dependent state.
 * Push registration or push settings are then sent, and the activity finishes. Analytics for the
 * sign-in method carry the source-screen map from a sticky AuthFromEvent, which is delivered once
 * the activity registers in onStart.
 */
package com.valvorix.bi.activity

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.event.AuthFromEvent
import com.valvorix.bi.event.UpdateBlogEvent
import com.valvorix.bi.event.UpdateChatEvent
import com.valvorix.bi.event.UpdateFavoriteEvent
import com.valvorix.bi.event.UpdateProfileOnForecastScreenEvent
import com.valvorix.bi.event.UpdateProfileWithProgressEvent
import com.valvorix.bi.event.UpdateSubscriptionsFragmentEvent
import com.valvorix.bi.event.auth.AuthLiveFragmentEvent
import com.valvorix.bi.event.auth.AuthMatchListFragmentEvent
import com.valvorix.bi.event.auth.AuthProfileCreatedFragmentEvent
import com.valvorix.bi.event.auth.AuthProfileFragmentEvent
import com.valvorix.bi.event.auth.ChangeAuthStateEvent
import com.valvorix.bi.fragment.AuthFragment
import com.valvorix.bi.gcm.RegistrationIntentService
import com.valvorix.bi.listeners.OnAuthListener
import com.valvorix.bi.listeners.ToolbarUpdateListener
import com.valvorix.bi.model.ProfileExtendedModel
import com.valvorix.bi.presenter.SettingsPresenter
import com.valvorix.bi.presenter.impl.EditProfilePresenterImpl
import com.valvorix.bi.view.SettingsView
import com.valvorix.bi.utils.LocaleUtils
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.view.EditProfileView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import org.koin.android.ext.android.inject

class AuthActivity : SubscribeActivity(), EditProfileView, OnAuthListener, ToolbarUpdateListener, SettingsView {


    // Both presenters receive this activity as their "View" parameter
    val presenter: SettingsPresenter by inject { mapOf("View" to this) }
    /**
     * Disposed in onDestroy; sendLocale uses it to push the device language to the profile.
     */
    private val editProfilePresenter: EditProfilePresenterImpl by inject { mapOf("View" to this) }

    /**
     * One fragment instance serves the whole activity, so back presses and activity results reach
     * the same fragment that onCreate added.
     */
    private val auth = AuthFragment()
    /**
     * Stays null until an AuthFromEvent arrives; getFromScreenAnalytics then substitutes an empty
     * map.
     */
    private var authFromAnalyticsModel: Map<String, Any>? = null

    override val layoutResource = R.layout.activity_auth

    override val screenTheme: Int = R.style.MainTheme
    override val screenThemeAd: Int = R.style.MainThemeAd

    override val hasData: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.title = getString(R.string.auth_sign_in_title)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        // Routes the toolbar arrow through onBackPressed so the fragment handles it first.
        toolbar.setNavigationOnClickListener { onBackPressed() }

        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fragment_container, auth)
            commit()
        }
    }

    override fun onDestroy() {
        editProfilePresenter.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back goes to the fragment only while it is attached; otherwise the default behaviour
        // closes the activity.
        if (auth.isAdded) {
            auth.onBackPressed()
        } else {
            super.onBackPressed()
        }
    }

    override fun onSettings() {
        utils.isSentTokenToServer = true
    }

    override fun onAuthExist(uid: String?) {
        EventBus.getDefault().postSticky(AuthProfileFragmentEvent())
        onAuth(uid)
    }

    override fun onAuthCreated(uid: String?, firstName: String?, lastName: String?, gender: String?) {
        // Only the new-account path posts the created-profile event and calls initAutoSubscribe
        // before the shared onAuth steps.
        EventBus.getDefault().postSticky(AuthProfileCreatedFragmentEvent(uid, firstName, lastName, gender))

        initAutoSubscribe()
        onAuth(uid)
    }

    /**
     * Shared tail of both auth callbacks. Events are sticky, so screens that register later still
     * receive the latest one of each type.
     */
    private fun onAuth(uid: String?) {
        EventBus.getDefault().postSticky(AuthMatchListFragmentEvent())
        EventBus.getDefault().postSticky(AuthLiveFragmentEvent())
        EventBus.getDefault().postSticky(UpdateProfileWithProgressEvent())
        EventBus.getDefault().postSticky(UpdateProfileOnForecastScreenEvent())
        EventBus.getDefault().postSticky(UpdateChatEvent())
        EventBus.getDefault().postSticky(UpdateBlogEvent())
        EventBus.getDefault().postSticky(UpdateSubscriptionsFragmentEvent())
        EventBus.getDefault().postSticky(ChangeAuthStateEvent())
        // UpdateFavoriteEvent needs an id, so a null uid skips only this event while every other
        // event is still posted.
        if (uid != null) {
            EventBus.getDefault().postSticky(UpdateFavoriteEvent(uid))
        }

        // Before migration the registration service is started; after it, a push-settings body
        // built from the stored token goes through the settings presenter.
        if (utils.isMigratedToFCMPushService.not()) {
            startService(Intent(this, RegistrationIntentService::class.java))
        } else {
            presenter.settings(UtilsFunctions.createPushSettingsBody(utils, gson, utils.token))
        }

        // Runs after either branch, so the screen closes on every successful auth.
        finish()
    }

    override fun onStart() {
        super.onStart()
        // Registering here delivers any pending sticky AuthFromEvent; onStop unregisters.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onAuthFromEvent(event: AuthFromEvent) {
        // Removing the sticky copy consumes it, so a later onStart does not deliver it again.
        EventBus.getDefault().removeStickyEvent(event)
        authFromAnalyticsModel = event.analyticsModel
    }

    private fun getFromScreenAnalytics(): Map<String, Any> =
        authFromAnalyticsModel ?: emptyMap()

    override fun onAuthVia(via: String?) {
        // A null via becomes the text "null" through toString before it is applied to the event.
        onAnalyticsEvent(Event.AUTH.applyWithParam(via.toString()), getFromScreenAnalytics())
    }

    override fun onSignInVia(via: String) {
        // The event parameter is the constant "mail"; via is not read.
        onAnalyticsEvent(Event.AUTH.applyWithParam("mail"), getFromScreenAnalytics())
        sendLocale(LocaleUtils.getLanguage())
    }

    private fun sendLocale(locale: String) {
        // Nothing is sent when no profile or profile id is loaded.
        App.instance.profile?.id?.let {
            editProfilePresenter.updateUserProfile(it, locale = locale)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result is forwarded to the fragment; super is not called.
        auth.onActivityResult(requestCode, resultCode, data)
    }

    override fun onUpdateToolBar(
        title: String,
        visible: Boolean,
        navigationClickListener: (View) -> Unit
    ) {
        // Sets the title on the toolbar configured in onCreate.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.title = title
    }

}
