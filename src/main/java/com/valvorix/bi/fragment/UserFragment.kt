/*
 * Shows a user's profile screen: a header with name, avatar and balance, and a pager with a
 * forecasts tab and a statistics tab for the same user id. On view creation it fills the header
 * from inherited fields, then either shows a model it already has or asks profilePresenter for the
 * profile, which comes back through onProfile. Sticky EventBus events update the profile and the
 * balance only between onStart and onStop, and each is removed once handled. Rate type changes go
 * to both child fragments, and a delayed, show-once tour highlights the last tab.
 */
package com.valvorix.bi.fragment

import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.event.ProfileBalanceChangedEvent
import com.valvorix.bi.event.UpdateProfileEvent
import com.valvorix.bi.fragment.forecast.UserForecastListFragment
import com.valvorix.bi.listeners.RateTypeChangedListener
import com.valvorix.bi.model.ProfileExtendedModel
import com.valvorix.bi.notification.design.BiNotificationHelper
import com.valvorix.bi.ui.fancy.CustomFancyShowCaseView
import com.valvorix.bi.ui.fancy.Utils
import com.valvorix.bi.utils.loadCircleLogo

import kotlinx.android.synthetic.main.fragment_user.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.OnViewInflateListener

class UserFragment : PersonalFragment(), RateTypeChangedListener {
    /**
     * Read from the "user_create" argument, which only the four-argument newInstance sets to true;
     * otherwise getBoolean yields false.
     */
    private var isCreated = false
    /**
     * Assigned in onViewCreated, so notifyRateTypeChanged must not be called before the view
     * exists or the lateinit access throws.
     */
    private lateinit var userForecastListFragment: UserForecastListFragment
    private lateinit var userStatisticFragment: UserStatisticFragment

    override fun getLayoutResource(): Int = R.layout.fragment_user

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        arguments?.let {
            isCreated = it.getBoolean("user_create")
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        prepareProfile()

        val currentUser = App.instance.user
        if (currentUser != null) {
            // A preloaded profile is shown and the app bar expanded without a request; otherwise
            // any existing model is rendered, its id fills a missing userId, and a fresh profile
            // is requested, with the model cleared when there is still no id.
            if (isCreated && model != null) {
                model?.let { showProfile(it) }
            } else {
                model?.let {
                    setUserIdFromModel()
                    renderProfile(it)
                }

                if (userId != null) {
                    profilePresenter.getUserProfile(userId!!)
                } else {
                    model = null
                }
            }
        } else {
            // Without a signed-in user on App.instance, no model is kept.
            model = null
        }

        if (toolbar.navigationIcon != null) {
            toolbar.navigationIcon = null
        }

        // Both child fragments get the same userId, which may be null.
        userForecastListFragment = UserForecastListFragment.newInstance(userId)
        userStatisticFragment = UserStatisticFragment.newInstance(userId)
        // Tab order matters: forecasts is index 0 and statistics index 1, which the bet-result
        // action below relies on.
        adapter?.addFragment(userForecastListFragment, getString(R.string.profile_bets))
        adapter?.addFragment(userStatisticFragment, getString(R.string.profile_stats))
        adapter?.let { addHandlerAnimation(pager, it) }
        pager.adapter = adapter
        tabs.setupWithViewPager(pager)

        arguments?.let {
            val action = it.getString("action")
            if (action != null && action == BiNotificationHelper.ACTION_BET_RESULT) {
                // A notification with ACTION_BET_RESULT opens on the forecasts tab.
                pager.currentItem = 0
            }
        }

        appbar.addOnOffsetChangedListener(offsetListener)
        userId?.run { profilePresenter.getUserProfile(this) }
    }

    override fun notifyRateTypeChanged(type: String) {
        userForecastListFragment.notifyRateTypeChanged(type)
        userStatisticFragment.notifyRateTypeChanged(type)
    }

    private fun prepareProfile() {
        // Name and avatar are only applied when present, so the layout's defaults stay otherwise.
        if (name != null) {
            txtUsernameNew.text = name
        }
        avatar?.let {
            imgAvatarNew.loadCircleLogo(it, R.drawable.ic_placeholder_player)
        }
    }

    private fun setUserIdFromModel() {
        // An id that is already set wins over the model's id.
        if (userId == null && model != null) {
            userId = model?.id
        }
    }

    /**
     * Presenter callback; unlike renderProfile alone, this also expands the app bar.
     */
    override fun onProfile(model: ProfileExtendedModel) = showProfile(model)

    private fun showProfile(model: ProfileExtendedModel) {
        renderProfile(model)
        expandProfile()
    }

    private fun expandProfile() {
        appbar.setExpanded(true, true)
    }

    override fun onProfileConnectionError() {
    }

    override fun onInnerError() {
        Toast.makeText(requireActivity(), R.string.error_inner, Toast.LENGTH_SHORT).show()
    }

    override fun onStart() {
        super.onStart()
        // Registering here delivers any sticky event posted while the fragment was stopped; onStop
        // unregisters to balance it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onUpdateProfileEvent(event: UpdateProfileEvent) {
        renderProfile(event.model)
        // Removing the sticky event by class stops it from being delivered again at the next
        // registration.
        EventBus.getDefault().removeStickyEvent(UpdateProfileEvent::class.java)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onProfileBalanceChangedEvent(event: ProfileBalanceChangedEvent) {
        // Removed before use so the same balance is not reapplied after a restart.
        EventBus.getDefault().removeStickyEvent(event)
        txtValueNew.text = getString(R.string.profile_balance, event.balance)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        val handler = Handler()
        // The tour runs 2000 ms after every resume; the showOnce key below keeps it from appearing
        // more than once.
        handler.postDelayed(initTour, 2000)
    }

    // One-time showcase that highlights the last tab of the tab strip.
    private val initTour = Runnable {
        // The delayed runnable can fire after the view is gone, when the synthetic tabs reference
        // is null.
        if (tabs != null) {
            // The tab layout's last child is expected to be the LinearLayout holding the tab
            // views; with two tabs, tabCount - 1 is 1, the statistics tab.
            val tabStrip = tabs.getChildAt(tabs.childCount - 1)

            if (tabStrip is LinearLayout) {
                val tabsContainer = tabStrip.getChildAt(tabs.tabCount - 1)

                if (tabsContainer != null) {
                    val builder = CustomFancyShowCaseView.Builder(activity)
                        .customView(R.layout.item_tour, OnViewInflateListener { view: View ->
                            val text = view.findViewById<TextView>(R.id.title)
                            text.text = getString(R.string.tour_favorite)

                            val treeObserver = view.viewTreeObserver
                            treeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                                override fun onGlobalLayout() {
                                    // The listener removes itself so the bubble is positioned only
                                    // once, on the first layout when its height is known.
                                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                                    view.y = Utils.getYPositionToTitle(tabsContainer, view)
                                }
                            })
                        })
                        .focusOn(tabsContainer)
                        .roundRectRadius(20)
                        .focusShape(FocusShape.ROUNDED_RECTANGLE)
                        .focusViewClickListener(View.OnTouchListener { _, _ ->
                            tabsContainer.performClick()
                        })
                        .showOnce("tour_favorite")
                    val fancyShowCaseView = builder.build()
                    fancyShowCaseView.show()
                }
            }
        }
    }

    companion object {

        /**
         * "user_create" is not set, so isCreated stays false and the profile is loaded through the
         * presenter.
         */
        fun newInstance(userId: String?, action: String?): UserFragment {
            val fragment = UserFragment()
            val bundle = Bundle()
            bundle.putString("user_id", userId)
            if (action != null) {
                bundle.putString("action", action)
            }
            fragment.arguments = bundle
            return fragment
        }

        fun newInstance(
            userId: String?,
            userName: String?,
            userAvatar: String?,
            userEmail: String?
        ): UserFragment {
            val fragment = UserFragment()
            val bundle = Bundle()
            bundle.putString("user_id", userId)
            bundle.putString("user_name", userName)
            bundle.putString("user_avatar", userAvatar)
            // Marks the fragment as created with profile data, so onViewCreated shows an existing
            // model directly instead of requesting it.
            bundle.putBoolean("user_create", true)
            bundle.putString("user_email", userEmail)
            fragment.arguments = bundle
            return fragment
        }
    }
}
