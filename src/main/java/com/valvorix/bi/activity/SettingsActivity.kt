/*
 * Shows the settings screen and keeps notification switches, odds format, language, logout and
 * refund in sync with the stored preferences in utils. In onCreate, the switches are seeded from
 * utils and a TypesModel parsed from the utils.gsettings JSON. Each switch listener writes its
 * flag back to utils and edits that model, setting changed; onStop then persists the model and
 * sends push settings once. EventBus is registered between onStart and onStop, so sticky events
 * delivered on register can update the switches and profile header. Refund goes through
 * refundPresenter, which calls back onCanRefund and onRefund to swap the button's state and click
 * handler.
 */
package com.valvorix.bi.activity

import android.animation.Animator
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.TypedValue
import android.view.View
import android.widget.Toast

import androidx.core.app.NotificationManagerCompat

import com.facebook.login.LoginManager
import com.google.gson.Gson
import com.valvorix.bi.App
import com.valvorix.bi.ConnectionError
import com.valvorix.bi.R
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.data.body.UnsubscribeBody
import com.valvorix.bi.event.ProfileBalanceChangedEvent
import com.valvorix.bi.event.UpdateChatEvent
import com.valvorix.bi.event.UpdateNotifyEvent
import com.valvorix.bi.event.UpdateProfileEvent
import com.valvorix.bi.event.auth.AuthAllRatingFragmentEvent
import com.valvorix.bi.event.auth.AuthLiveFragmentEvent
import com.valvorix.bi.event.auth.AuthMatchListFragmentEvent
import com.valvorix.bi.event.auth.AuthMonthRatingFragmentEvent
import com.valvorix.bi.event.auth.AuthProfileFragmentEvent
import com.valvorix.bi.event.auth.ChangeAuthStateEvent
import com.valvorix.bi.event.auth.LogOutSubscriptionsFragmentEvent
import com.valvorix.bi.gcm.RegistrationIntentService
import com.valvorix.bi.model.ProfileExtendedModel
import com.valvorix.bi.model.TypesModel
import com.valvorix.bi.presenter.RefundPresenter
import com.valvorix.bi.presenter.SettingsPresenter
import com.valvorix.bi.presenter.UnsubscribePresenter
import com.valvorix.bi.presenter.impl.EditProfilePresenterImpl
import com.valvorix.bi.utils.DialogUtils
import com.valvorix.bi.utils.LocaleManager
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.getColorFromAttribute
import com.valvorix.bi.utils.loadCircleLogo
import com.valvorix.bi.utils.loadLogo
import com.valvorix.bi.utils.loadLogoWithBorderTransform
import com.valvorix.bi.view.EditProfileView
import com.valvorix.bi.view.RefundView
import com.valvorix.bi.view.SettingsView
import com.vk.sdk.VKSdk

import kotlinx.android.synthetic.main.activity_settings.*
import kotlinx.android.synthetic.main.dialog_change_locale.view.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.textColor
import org.koin.android.ext.android.inject

class SettingsActivity : BaseActivity(), RefundView, EditProfileView, SettingsView {
    val gson: Gson by inject()
    /**
     * Created during activity construction, so it posts to the main looper; used for the tour
     * runnables, which onDestroy removes.
     */
    private val handler = Handler()

    private val refundPresenter: RefundPresenter by inject { hashMapOf("View" to this) }
    private val editProfilePresenter: EditProfilePresenterImpl by inject { mapOf("View" to this) }
    val presenter: SettingsPresenter by inject { mapOf("View" to this) }
    private val unsubscribePresenter: UnsubscribePresenter by inject()

    override val screenTheme = R.style.SettingsTheme
    override val screenThemeAd = R.style.SettingsThemeAd

    /**
     * Posted either at once when an inactive refund button is tapped or after 500 ms for the
     * first-visit tour.
     */
    private val initTour = SettingsInitTourRunnable(this)

    override val hasData = true

    override fun onBackPressed() {
        if (rateTypeChanged)
            setResult(RESULT_CODE_RATE_TYPE_CHANGED)

        finish()
    }

    override val layoutResource: Int get() {
        return R.layout.activity_settings
    }

    /**
     * Dirty flag for the notification model: set by the switch handlers, read and cleared by
     * applyTypesNotification in onStop, so several toggles lead to one save and one push-settings
     * request.
     */
    private var changed: Boolean = false
    private var model: TypesModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A null or missing JSON leaves model null; every model edit below uses ?. so it is then
        // skipped, but the utils flags are still written.
        val goGson = utils.gsettings
        model = gson.fromJson<TypesModel>(goGson, TypesModel::class.java)

        toolbar.title = getString(R.string.settings)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        scNotification.isChecked = utils.notificationState
        scMatchEvents.isChecked = utils.notificationMatchEventsState
        scForecast.isChecked = utils.notificationForecastState
        scNewSubscribers.isChecked = utils.notificationNewSubscriberState
        scRatingPlace.isChecked = utils.notificationWeekRatingState
        scChatReply.isChecked = utils.notificationChatReplyState


        // Neither listener is registered yet, so clearing the master switch here does not run its
        // handler or rewrite any utils flags. Only the view is switched off and collapsed.
        if (!scForecast.isChecked && !scMatchEvents.isChecked) {
            scNotification.isChecked = false
            collapse()
        }

        if (utils.notificationState) {
            llNotifications.visibility = View.VISIBLE
        } else {
            llNotifications.visibility = View.GONE
        }

        // The child listeners are registered before the master one, so the cascade in the master
        // handler below runs each of them and updates both utils and the model.
        scMatchEvents.setOnCheckedChangeListener { _, isChecked ->
            utils.notificationMatchEventsState = isChecked
            turnMatchesNotification(isChecked)
        }

        scForecast.setOnCheckedChangeListener { _, isChecked ->
            utils.notificationForecastState = isChecked
            turnForecastNotification(isChecked)
        }

        scNewSubscribers.setOnCheckedChangeListener { _, isChecked ->
            utils.notificationNewSubscriberState = isChecked
            turnSubscribersNotification(isChecked)
        }

        scRatingPlace.setOnCheckedChangeListener { _, isChecked ->
            utils.notificationWeekRatingState = isChecked
            turnRatingNotification(isChecked)
        }

        scChatReply.setOnCheckedChangeListener { _, isChecked ->
            utils.notificationChatReplyState = isChecked
            turnChatReplyNotification(isChecked)
        }

        // The master, match and forecast switches stay disabled until the expand or collapse
        // animation ends, which blocks a second toggle in the middle of an animation.
        scNotification.setOnCheckedChangeListener { _, isChecked ->
            scNotification.isEnabled = false
            scMatchEvents.isEnabled = false
            scForecast.isEnabled = false
            // Clearing these three first means that, when the master turns on, each one goes
            // through false then true. Its listener therefore fires with true even if it was
            // already on.
            scNewSubscribers.isChecked = false
            scRatingPlace.isChecked = false
            scChatReply.isChecked = false

            if (!isChecked) {
                collapse()
            } else {
                expand()
            }
            // Set before the cascade as well, so the model is saved in onStop even if no child
            // switch actually changes state.
            changed = true
            scMatchEvents.isChecked = isChecked
            scForecast.isChecked = isChecked
            scNewSubscribers.isChecked = isChecked
            scRatingPlace.isChecked = isChecked
            scChatReply.isChecked = isChecked
            utils.notificationState = isChecked
            utils.notificationForecastState = isChecked
            utils.notificationMatchEventsState = isChecked
            utils.notificationNewSubscriberState = isChecked
            utils.notificationWeekRatingState = isChecked
            utils.notificationChatReplyState = isChecked
        }

        // Only the row for the other language gets a click handler, so tapping the current
        // language does nothing. Any language other than "ru" or "en" leaves both rows inert.
        when(LocaleManager.getLanguage(this)) {
            "ru" -> rlEnglish.setOnClickListener { changeLocale("en") }
            "en" -> rlRussian.setOnClickListener { changeLocale("ru") }
        }
        // Logout clears the stored session and subscription lists, signs out of the Facebook and
        // VK SDKs, resets the profile header to its logged-out look, and tells the server to
        // unsubscribe this device token.
        cvExit.setOnClickListener {
            utils.user = null
            utils.profile = null
            utils.autoSubscribeGroup = 0
            LoginManager.getInstance().logOut()
            VKSdk.logout()
            // apply returns the same list after clearing it, and assigning it back runs each
            // property's setter so the empty list is stored.
            utils.newFavoritesList = utils.newFavoritesList.apply { clear() }
            utils.newSubscribeTeamList = utils.newSubscribeTeamList.apply { clear() }
            utils.newSubscribeMatchesList = utils.newSubscribeMatchesList.apply { clear() }
            utils.newSubscribeUsersList = utils.newSubscribeUsersList.apply { clear() }
            utils.newSubscribeExceptionsList = utils.newSubscribeExceptionsList.apply { clear() }
            utils.firstTimeProfileReceived = true
            utils.account = null

            cvExit.visibility = View.GONE
            txtRefund.visibility = View.GONE

            ltProfile.visibility = View.GONE
            ivAvatar.loadLogo(R.drawable.ic_placeholder_player)
            tvName.setText(R.string.settings_profile)
            tvEditProfile.setText(R.string.settings_log_register)

            unsubscribe()

            // Sticky posts are kept by EventBus, so screens that register later still get the
            // logout and auth-change events.
            EventBus.getDefault().postSticky(LogOutSubscriptionsFragmentEvent())
            EventBus.getDefault().postSticky(AuthMatchListFragmentEvent())
            EventBus.getDefault().postSticky(AuthLiveFragmentEvent())
            EventBus.getDefault().postSticky(AuthProfileFragmentEvent())
            EventBus.getDefault().postSticky(AuthMonthRatingFragmentEvent())
            EventBus.getDefault().postSticky(AuthAllRatingFragmentEvent())
            EventBus.getDefault().postSticky(UpdateChatEvent())
            EventBus.getDefault().postSticky(ChangeAuthStateEvent())

            onAnalyticsEvent(Event.SIGN.applyWithParam("out"), screenAnalytics)
        }

        ivRussian.loadLogoWithBorderTransform(R.drawable.flag_ru_settings)
        ivEnglish.loadLogoWithBorderTransform(R.drawable.flag_en_settings)

        if(LocaleManager.getLanguage(this).contains("ru")) {
            rgLocale.check(R.id.rbRussian)
        } else {
            rgLocale.check(R.id.rbEnglish)
        }

        val profile = App.instance.profile
        if (profile != null) {
            ivAvatar.loadCircleLogo(App.instance.profile?.avatar, R.drawable.ic_placeholder_player)
            tvName.text = App.instance.profile?.name
            tvEditProfile.setText(R.string.settings_edit_profile)
            cvExit.visibility = View.VISIBLE

            // The refund button starts inactive, and its click shows the tour. onCanRefund
            // activates it only if the server reports a refund is possible.
            txtRefund.isActivated = false
            refundPresenter.checkRefundAbility(profile.id)
        } else {
            txtRefund.visibility = View.GONE
            cvExit.visibility = View.GONE
        }

        // Checked apart from profile: a missing user hides the profile row even when a cached
        // profile exists.
        if (App.instance.user == null) {
            ltProfile.visibility = View.GONE
        }

        ltProfile.setOnClickListener { startActivity(Intent(this, EditProfileActivity::class.java)) }

        tvPushSettings.setOnClickListener { startActivity(Intent(this, NotificationActivity::class.java)) }
        txtRefund.setOnClickListener {
            onAnalyticsEvent(Event.GET_MONEY.applyWithParam("attempt"), screenAnalytics)
            if (!txtRefund.isActivated)
                handler.postDelayed(initTour, 0)
        }
        tvSupport.setOnClickListener { startActivity(Intent(this, FeedbackActivity::class.java)) }
        tvFAQ.setOnClickListener { startActivity<BlogPostActivity>("id" to getString(R.string.faq_blog_id)) }
        tvRules.setOnClickListener { startActivity<TermsRulesActivity>("type" to "rules") }

        initRateTypeSettings()

        val dutils = DialogUtils(this)
        tvRateApp.setOnClickListener(RateAppClickListener(this, dutils))

        // init Tour if BalanceButton visible and tour has not been viewed before
        if (txtRefund.visibility == View.VISIBLE && !utils.seenSettingsTour) {
            utils.seenSettingsTour = true
            handler.postDelayed(initTour, 500)
        }

        txtAboutApp.text = getString(R.string.app_about, "1.0.7")

        initTestScreenListener()
    }

    override fun onDestroy() {
        // Stops a pending tour from running against a destroyed activity.
        handler.removeCallbacks(initTour)
        editProfilePresenter.dispose()
        refundPresenter.dispose()

        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()

        onAnalyticsScreen()

        // Reflects the system-level notification permission, checked on each resume so a change
        // made in system settings while away shows up on return.
        if (!NotificationManagerCompat.from(baseContext).areNotificationsEnabled()) {
            clNotificationsOff.visibility = View.VISIBLE
            llNotificationsOn.visibility = View.GONE

        } else {
            clNotificationsOff.visibility = View.GONE
            llNotificationsOn.visibility = View.VISIBLE
        }
    }
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        // Saves before unregistering. A sticky UpdateNotifyEvent arriving while stopped is
        // delivered on the next onStart instead.
        applyTypesNotification(model)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Sends the locale to the server only for a logged-in profile; otherwise nothing is sent and
     * the result is null.
     */
    internal fun sendLocale(locale: String) = App.instance.profile?.id?.let { editProfilePresenter.updateUserProfile(it, locale = locale) }

    private fun initRateTypeSettings() {
        // An unrecognized stored value leaves no radio button checked until the user picks one.
        when (utils.coeffWriteType) {
            "fractional" -> rgRate.check(R.id.rbFractional)
            "usa" -> rgRate.check(R.id.rbUsa)
            "euro" -> rgRate.check(R.id.rbEuropean)
        }

        rlEuropean.setOnClickListener {
            utils.coeffWriteType = "euro"
            rgRate.check(R.id.rbEuropean)
            // Once set, the flag is never cleared here, so onBackPressed reports
            // RESULT_CODE_RATE_TYPE_CHANGED and the caller can redraw odds in the new format.
            setRateTypeChanged(true)
        }
        rlUsa.setOnClickListener {
            utils.coeffWriteType = "usa"
            rgRate.check(R.id.rbUsa)
            setRateTypeChanged(true)
        }
        rlFractional.setOnClickListener {
            utils.coeffWriteType = "fractional"
            rgRate.check(R.id.rbFractional)
            setRateTypeChanged(true)
        }
    }

    private var rateTypeChanged: Boolean = false

    fun setRateTypeChanged(rateTypeChanged: Boolean) {
        this.rateTypeChanged = rateTypeChanged
    }

    private fun changeLocale(locale: String) {
        // The dialog's Yes button applies the locale through LocaleChangeClickListener, and Cancel
        // only dismisses the dialog.
        val layout = layoutInflater.inflate(R.layout.dialog_change_locale, null)
        val dialog = AlertDialog.Builder(this)
                .setCancelable(true)
                .setView(layout)
                .show()

        layout.tvYes.setOnClickListener(LocaleChangeClickListener(this, locale))
        layout.tvCancel.setOnClickListener(DialogDismissListener(dialog))
    }

    // Five quick taps on the "about" text open the test screen
    private fun initTestScreenListener() {
        var touchEventCount = 0
        val touchHandler = Handler()

        // Each tap reschedules this reset 500 ms ahead, so the taps must each come within 500 ms
        // of the last. For example, taps at 0, 300, 600, 900 and 1200 ms reach 5 and open the
        // screen. A 700 ms pause after the third tap resets the count to 0.
        val checkTouchCountRunnable = Runnable { touchEventCount = 0 }

        txtAboutApp.setOnClickListener {
            if (++touchEventCount >= 5) {
                touchEventCount = 0

                startActivity<TestActivity>()
                return@setOnClickListener
            }
            touchHandler.removeCallbacks(checkTouchCountRunnable)
            touchHandler.postDelayed(checkTouchCountRunnable, 500)
        }
    }

    /**
     * Sends the current device token; the token itself is not cleared by logout.
     */
    private fun unsubscribe() {
        val body = UnsubscribeBody()
        body.setToken(utils.token)
        unsubscribePresenter.unsubscribe(body)
    }

    /**
     * The switch listeners run synchronously when isChecked is toggled. The FromTypes flags tell
     * turnMatchesNotification and turnForecastNotification not to overwrite the new model or mark
     * it changed, while the utils flags are still updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onUpdateNotifyTypes(event: UpdateNotifyEvent) {
        this.model = event.model
        if (scForecast.isChecked != event.isForecasts) {
            updateForecastFromTypes = true
            scForecast.isChecked = !scForecast.isChecked
        }

        if (scMatchEvents.isChecked != event.isMatchEvents) {
            updateMatchesFromTypes = true
            scMatchEvents.isChecked = !scMatchEvents.isChecked
        }

        // Removed after use so the same event is not delivered again on the next onStart.
        EventBus.getDefault().removeStickyEvent(UpdateNotifyEvent::class.java)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onUpdateProfileEvent(event: UpdateProfileEvent) {
        tvName.text = event.model.name
        ivAvatar.loadCircleLogo(event.model.avatar, R.drawable.ic_placeholder_player)
    }

    private fun expand() {
        // UNSPECIFIED specs measure the list at its natural height, even while it is GONE, giving
        // the animation target.
        val widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        val heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        llNotifications.measure(widthSpec, heightSpec)

        val valueAnimator = slideAnimator(0, llNotifications.measuredHeight)

        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                llNotifications.visibility = View.VISIBLE
                scNotification.isEnabled = true
                scMatchEvents.isEnabled = true
                scForecast.isEnabled = true
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })

        // Made visible before the animation starts so each height frame is laid out. The layout
        // height stays fixed at the measured pixel value afterwards.
        llNotifications.visibility = View.VISIBLE
        valueAnimator.start()
    }

    private fun collapse() {
        // Starts from the current laid-out height. Before the first layout pass this is 0, so the
        // collapse in onCreate just ends at GONE at once.
        val finalHeight = llNotifications.height

        val valueAnimator = slideAnimator(finalHeight, 0)

        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                llNotifications.visibility = View.GONE
                scNotification.isEnabled = true
                scMatchEvents.isEnabled = true
                scForecast.isEnabled = true
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })

        valueAnimator.start()
    }

    private fun slideAnimator(start: Int, end: Int): ValueAnimator {
        val animator = ValueAnimator.ofInt(start, end)
        animator.addUpdateListener { valueAnimator ->
            (valueAnimator.animatedValue as? Int)?.let { value ->
                val layoutParams = llNotifications.layoutParams
                layoutParams.height = value
                llNotifications.layoutParams = layoutParams
            }
        }
        return animator
    }

    /**
     * One-shot guards set by onUpdateNotifyTypes and cleared by the matching turn handler on its
     * next call.
     */
    private var updateForecastFromTypes = false
    private var updateMatchesFromTypes = false

    private fun applyTypesNotification(model: TypesModel?) {
        // Runs only when something changed. changed is cleared even when model is null, so a
        // missing model does not trigger a retry on the next stop.
        if (changed) {
            model?.let {
                utils.gsettings = gson.toJson(it, TypesModel::class.java)
                // Push settings reach the server one of two ways: through the legacy registration
                // service, or directly through presenter.settings, whose success sets
                // isSentTokenToServer in onSettings.
                if (!utils.isMigratedToFCMPushService)
                    startService(Intent(this, RegistrationIntentService::class.java))
                else
                    presenter
                            .settings(UtilsFunctions.createPushSettingsBody(utils, gson, utils.token))
            }
            changed = false
        }
    }

    private fun turnMatchesNotification(isChecked: Boolean) {
        // The guard is cleared after every call, so it skips model edits for exactly one toggle.
        if (!updateMatchesFromTypes) {
            changed = true
            model?.apply {
                matchStart = isChecked
                matchEnd = isChecked
                goal = isChecked
                halfTime = isChecked
                redCard = isChecked
                // Turning off clears all seven match flags. Turning on sets only five, so
                // yellowCard and beforeMatchStart keep their saved values.
                if (!isChecked) {
                    yellowCard = false
                    beforeMatchStart = false
                }
            }

        }
        updateMatchesFromTypes = false
    }

    private fun turnRatingNotification(isChecked: Boolean) {
        changed = true
        model?.apply {
            betUserRating = isChecked
        }
    }

    private fun turnChatReplyNotification(isChecked: Boolean) {
        changed = true
        model?.apply {
            betChatReply = isChecked
        }
    }

    private fun turnSubscribersNotification(isChecked: Boolean) {
        changed = true
        model?.apply {
            betNewSubscriber = isChecked
        }
    }

    private fun turnForecastNotification(isChecked: Boolean) {
        // Same one-toggle guard as for matches. All four forecast flags follow the switch in both
        // directions.
        if (!updateForecastFromTypes) {
            changed = true
            model?.apply {
                betResult = isChecked
                newBets = isChecked
                betNewLike = isChecked
                betNewComment = isChecked
            }
        }
        updateForecastFromTypes = false
    }

    /**
     * Marks the button actionable with a ripple background and the active color. It also replaces
     * the tour click handler with one that requests the refund.
     */
    override fun onCanRefund() {
        txtRefund.isActivated = true
        val outValue = TypedValue()
        theme.resolveAttribute(R.attr.selectableItemBackground, outValue, true)
        txtRefund.setBackgroundResource(outValue.resourceId)
        txtRefund.textColor = getColorFromAttribute(R.attr.colorActive)
        txtRefund.setOnClickListener {
            refundPresenter.refund()
        }
    }

    override fun onInternetConnectionError() {
        super<RefundView>.onInternetConnectionError()
    }

    /**
     * Reverses onCanRefund: the button goes back to the sub-text color, no background, and the
     * tour handler, since the refund was just used.
     */
    override fun onRefund(model: ProfileExtendedModel) {
        txtRefund.isActivated = false
        txtRefund.textColor = getColorFromAttribute(R.attr.colorSubText)
        txtRefund.setBackgroundResource(0)
        txtRefund.setOnClickListener {
            handler.postDelayed(initTour, 0)
        }

        App.instance.profile?.let {
            // The new balance is written into the cached profile, saved to utils as JSON, and
            // posted sticky so other screens can refresh their balance.
            it.balance = model.balance
            utils.profile = gson.toJson(it)
            EventBus.getDefault().postSticky(ProfileBalanceChangedEvent(it.balance))
        }

        onAnalyticsEvent(Event.GET_MONEY.applyWithParam("success"), screenAnalytics)
    }

    override fun onEditProfile(model: ProfileExtendedModel) {
        super.onEditProfile(model)
    }

    override fun onEditProfileConnectionError() {
        super.onEditProfileConnectionError()
    }

    override fun onSettings() {
        utils.isSentTokenToServer = true
    }

    override fun onRequestEmail() {
        super.onRequestEmail()
    }

    override fun onRequestEmailError() {
        super.onRequestEmailError()
    }

    override fun onAnalyticsScreen() {
        Analytics.screen(screenAnalytics)
    }

    override fun getScreenAnalytics(): Map<String, Any> {
        return Screen.SETTINGS.apply()
    }

    override fun onDataViewConnectionError() {
        // The retry button here calls refund again rather than checkRefundAbility.
        ltStatus.showConnectionError(ConnectionError.PART, View.OnClickListener {
            onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), screenAnalytics)

            refundPresenter.refund()
        })
    }

    override fun onEmptyViewConnectionError() {

    }

    override fun onInnerError() {
        Toast.makeText(this, R.string.error_inner, Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * Result code returned from onBackPressed after any odds format change in this session.
         */
        val CODE_CHANGE_RATE_TYPE = 3
        val RESULT_CODE_RATE_TYPE_CHANGED = 4
    }
}
