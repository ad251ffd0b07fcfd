/*
 * Hosts two notification-settings tabs, one for match events and one for forecasts, in a pager,
 * and keeps one TypesModel that the tabs can reach through getTypesModel and that this activity
 * edits from the checked-change callback. The model is parsed from the JSON string in
 * utils.gsettings on create, and each toggle with a known id sets one of its flags. On stop, a
 * changed model is written back as JSON and a sticky UpdateNotifyEvent reports which groups have
 * any flag on. Push settings are then either re-registered through RegistrationIntentService or
 * sent to the server by the presenter.
 */
package com.valvorix.bi.activity

import android.content.Intent
import android.os.Bundle
import android.widget.CompoundButton
import com.google.gson.Gson
import com.valvorix.bi.R
import com.valvorix.bi.adapter.ViewPagerAdapter
import com.valvorix.bi.event.UpdateNotifyEvent
import com.valvorix.bi.fragment.ForecastNotificationFragment
import com.valvorix.bi.fragment.MatchNotificationFragment
import com.valvorix.bi.gcm.RegistrationIntentService
import com.valvorix.bi.model.TypesModel
import com.valvorix.bi.presenter.SettingsPresenter
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.view.NotificationSettingsView
import com.valvorix.bi.view.SettingsView
import kotlinx.android.synthetic.main.activity_notification.*
import org.greenrobot.eventbus.EventBus
import org.koin.android.ext.android.inject

class NotificationActivity : BaseActivity(), NotificationSettingsView, SettingsView {
    override val screenTheme = R.style.SettingsTheme

    override val screenThemeAd = R.style.SettingsThemeAd

    /**
     * Set by any checked change, even for an unmatched id or a null model; it gates saving and
     * posting in onStop.
     */
    private var changed = false
    /**
     * Stays null when utils.gsettings is null, and then toggles are ignored and nothing is saved.
     */
    private var model: TypesModel? = null
    private val gson: Gson by inject()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        toolbar.title = getString(R.string.notifications)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        val adapter = ViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(MatchNotificationFragment(), getString(R.string.notifications_match))
        adapter.addFragment(ForecastNotificationFragment(), getString(R.string.notifications_forecast))
        utils.gsettings?.let {
            model = gson.fromJson(it, TypesModel::class.java)
        }
        pager.adapter = adapter
        tabs.setupWithViewPager(pager)
    }

    override val layoutResource = R.layout.activity_notification

    /**
     * Ids not listed below change no field but still mark the screen as changed.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        changed = true
        model?.apply {
            when (buttonView?.id) {
                R.id.sc30ToStart -> beforeMatchStart = isChecked
                R.id.scAtStart -> matchStart = isChecked
                R.id.scAtBreak -> halfTime = isChecked
                R.id.scAtEnd -> matchEnd = isChecked
                R.id.scAtGoal -> goal = isChecked
                R.id.scAtYellowCard -> yellowCard = isChecked
                R.id.scAtRedCard -> redCard = isChecked
                R.id.scAtBetResult -> betResult = isChecked
                R.id.scNewBets -> newBets = isChecked
                R.id.scNewComment -> betNewComment = isChecked
                R.id.scNewLike -> betNewLike = isChecked
            }
        }
    }

    override fun getTypesModel(): TypesModel? = model

    override fun onStop() {

        if (changed) {
            model?.let { model ->
                utils.gsettings = gson.toJson(model, TypesModel::class.java)
                // For example, betResult true and newBets false give isForecasts true, while seven
                // false match flags give isMatchEvents false.
                val resultChanged = model.betResult || model.newBets
                val matchChanged = model.beforeMatchStart || model.matchStart || model.halfTime ||
                        model.matchEnd || model.goal || model.yellowCard || model.redCard
                // Posted sticky so a subscriber that registers later still receives the latest
                // event.
                EventBus.getDefault().postSticky(UpdateNotifyEvent(
                        isForecasts = resultChanged,
                        isMatchEvents = matchChanged,
                        model = model))
            }
        }

        // Runs on every stop, whether or not anything changed.
        if ( utils.isMigratedToFCMPushService.not() ) {
            startService(Intent(this, RegistrationIntentService::class.java))
        }
        else {
            presenter.settings( UtilsFunctions.createPushSettingsBody(utils, gson, utils.token) )
        }

        super.onStop()
    }
    override fun onSettings() {
        utils.isSentTokenToServer = true
    }
    /**
     * Resolved lazily with this activity passed as "View", so the first use in onStop creates it.
     */
    val presenter: SettingsPresenter by inject { mapOf("View" to this) }
}
