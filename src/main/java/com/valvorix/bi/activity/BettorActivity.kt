/*
 * Hosts a BettorFragment for the bettor id passed in the intent, and closes with an error toast
 * when no id is given. Sticky UpdateProfileWithProgressEvent posts, received only between onStart
 * and onStop, reload the signed-in user's profile through the presenter behind a progress dialog.
 * The presenter reports back through the ProfileView callbacks, and each callback dismisses that
 * dialog.
 */
package com.valvorix.bi.activity

import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.google.gson.Gson
import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.event.UpdateProfileWithProgressEvent
import com.valvorix.bi.fragment.BettorFragment
import com.valvorix.bi.listeners.RateTypeChangedListener
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.model.ProfileExtendedModel
import com.valvorix.bi.presenter.impl.ProfilePresenterImpl
import com.valvorix.bi.ui.dialog.BetBottomSheetBehavior
import com.valvorix.bi.ui.dialog.getProfileProgressDialog
import com.valvorix.bi.view.ProfileView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject

class BettorActivity : BaseActivity(), ProfileView, RateTypeChangedListener {

    companion object {}

    override val layoutResource = R.layout.activity_bettor

    /**
     * Re-resolved from the bottom sheet view on every access rather than cached.
     */
    private val betDialog: BetBottomSheetBehavior<View>
        get() = BetBottomSheetBehavior.get(findViewById<View>(R.id.bottomsheet))
    private var fragment: BettorFragment? = null
    private val gson by inject<Gson>()
    /**
     * The presenter is given this activity as its "View", so its results arrive in onProfile,
     * onInnerError and onProfileConnectionError.
     */
    private val profilePresenter by inject<ProfilePresenterImpl> { mapOf("View" to this) }
    private val profileProgressDialog by lazy { getProfileProgressDialog() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val isStatTab = intent.getBooleanExtra("arg_is_stat_tab", false)
        val id = intent.getStringExtra("id")
        val name = intent.getStringExtra("arg_user_name")
        val avatar = intent.getStringExtra("arg_user_avatar")
        val fromPush = intent.getBooleanExtra("from_push", false)
        // The run block stores the new fragment and yields it, so the check also covers a null
        // result from newInstance. A missing "id" extra skips creation and finishes the screen.
        if (id != null && run { fragment = BettorFragment.newInstance(id, name, avatar, fromPush, isStatTab); fragment } != null) {
            supportFragmentManager.beginTransaction().apply { replace(R.id.fragmentContainer, fragment!!); commit() }
        } else {
            Toast.makeText(this, R.string.error_inner, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    override fun onBackPressed() {
        // Back first collapses an open bet sheet before any navigation happens.
        if (betDialog.isShow()) {
            betDialog.hide()
        } else if (isTaskRoot) {
            // Nothing below this screen in the task: go to the main screen instead of closing the app
            startActivity<MainActivity>()
            finish()
        } else {
            super.onBackPressed()
        }
    }

    @Subscribe(sticky = true)
    fun onUpdateProfileWithProgress(event: UpdateProfileWithProgressEvent) {
        // Removing the sticky copy makes each event trigger one reload, instead of being
        // redelivered at the next register in onStart.
        EventBus.getDefault().removeStickyEvent(event)
        // With no signed-in user, nothing is shown or requested.
        App.instance.user?.userId?.let { id ->
            profileProgressDialog.show()
            profilePresenter.getUserProfile(id)
        }
    }

    override fun onInnerError() {
        if (profileProgressDialog.isShowing) profileProgressDialog.dismiss()
    }

    override fun onProfile(model: ProfileExtendedModel) {
        val userId = App.instance.user?.userId
        // Only the signed-in user's own profile is cached; another bettor's profile is just used
        // to close the dialog.
        if (userId != null && userId == model.id) {
            utils.profile = gson.toJson(model)
        }
        if (profileProgressDialog.isShowing) profileProgressDialog.dismiss()
    }

    override fun notifyRateTypeChanged(type: String) {
        // Only the result code reaches the caller; the type value is not passed on.
        setResult(SettingsActivity.RESULT_CODE_RATE_TYPE_CHANGED)
    }

    override fun onProfileConnectionError() {
        Toast.makeText(this, R.string.connection_error_oops, Toast.LENGTH_SHORT).show()
        if (profileProgressDialog.isShowing) profileProgressDialog.dismiss()
    }

    override fun onStart() {
        super.onStart()
        // Sticky events posted while stopped are delivered once this registers again.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        // The presenter is disposed before the activity is torn down.
        profilePresenter.dispose()
        super.onDestroy()
    }

}
