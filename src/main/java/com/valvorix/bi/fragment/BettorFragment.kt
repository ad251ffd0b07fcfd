/*
 * Shows a user's profile with a forecasts tab and a statistics tab. For other users it also shows
 * a subscribe toggle. For the signed-in user's own profile it hides the toggle and shows a
 * settings menu instead. The isSubscribed flag drives both subscribe buttons. A click flips the
 * flag at once, before the favorites request finishes, and the error callbacks call restoreState
 * to flip it back. The profile comes from the inherited model or from profilePresenter, whose
 * onProfile callback sets the flag, renders the profile and schedules a one-time tour. Filter
 * choices and rate-type changes are passed to the forecast list child, and the EventBus
 * subscription lasts only from onStart to onStop.
 */
package com.valvorix.bi.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.valvorix.bi.App
import com.valvorix.bi.R
import com.valvorix.bi.activity.AuthActivity
import com.valvorix.bi.activity.SettingsActivity
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.enums.SubscribeEnum
import com.valvorix.bi.event.AuthFromEvent
import com.valvorix.bi.event.MatchRateWriteTypeChangedEvent
import com.valvorix.bi.event.ProfileBalanceChangedEvent
import com.valvorix.bi.event.RateWriteTypeChangedEvent
import com.valvorix.bi.event.SearchChangeFavoritesEvent
import com.valvorix.bi.event.UpdateSubscriptionsFragmentEvent
import com.valvorix.bi.fragment.forecast.UserForecastListFragment
import com.valvorix.bi.listeners.RateTypeChangedListener
import com.valvorix.bi.model.FavoritesModel
import com.valvorix.bi.model.ProfileExtendedModel
import com.valvorix.bi.ui.BottomFilter
import com.valvorix.bi.ui.fancy.CustomFancyShowCaseView
import com.valvorix.bi.ui.fancy.Utils
import com.valvorix.bi.utils.getColorFromAttribute
import kotlinx.android.synthetic.main.fragment_user.*
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.OnViewInflateListener
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.startActivityForResult
import org.jetbrains.anko.textColor

class BettorFragment : PersonalFragment(), RateTypeChangedListener {

    companion object {
        /**
         * Puts the arguments into a Bundle under string keys. Only "arg_is_stat_tab" is read in
         * this class: when it is true, onViewCreated opens the statistics page at index 1.
         */
        fun newInstance(id: String, userName: String?, userAvatar: String?,
                        fromPush: Boolean, isStatTab: Boolean): BettorFragment {
            val fragment = BettorFragment()
            val args = Bundle()
            args.putString("user_id", id)
            args.putString("user_name", userName)
            args.putString("user_avatar", userAvatar)
            args.putBoolean("from_push", fromPush)
            args.putBoolean("arg_is_stat_tab", isStatTab)
            fragment.arguments = args
            return fragment
        }
    }


    override fun getLayoutResource(): Int = R.layout.fragment_user

    /**
     * Created in onViewCreated. openBottomSheetFilterDialog and onStop both use it, so they rely
     * on the view having been created first.
     */
    private lateinit var bottomFilter: BottomFilter

    /**
     * Mirrors whether the viewed user is in favorites. onProfile sets it from
     * model.isUserInFavorites, each successful click flips it, restoreState flips it back after a
     * failure, and onAuthError forces it to false.
     */
    private var isSubscribed = false




    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The first lambda handles the "with description" choice and the second handles "all".
        // Both set the toolbar icon, store the choice in utils.userForecastListFiltered and reload
        // the child list. They then switch to page 0 so the filtered list is visible, and log "1"
        // or "0" respectively.
        bottomFilter = BottomFilter(view.context, R.string.dialog_filter_show_forecast,
                R.string.dialog_filter_with_description, R.string.dialog_filter_all, {
            toolbar.menu.findItem(R.id.action_forecast_filter).setIcon(R.drawable.ic_filter_forecast_active)

            utils.userForecastListFiltered = true
            userForecastListFragment.reloadWithFilter(true)

            if (pager.currentItem != 0) {
                pager.setCurrentItem(0, true)
            }
            onAnalyticsEvent(Event.FILTER.applyWithBiParams("description", "1"), screenAnalytics)
        }, {
            toolbar.menu.findItem(R.id.action_forecast_filter).setIcon(R.drawable.ic_filter_forecast_not_active)
            userForecastListFragment.reloadWithFilter(false)
            utils.userForecastListFiltered = false

            if (pager.currentItem != 0) {
                pager.setCurrentItem(0, true)
            }
            onAnalyticsEvent(Event.FILTER.applyWithBiParams("description", "0"), screenAnalytics)
        })

        // If a model is already present, its id becomes userId and it is rendered at once.
        // Otherwise, if only an id is known, the profile is requested and onProfile renders it
        // later. If both are null, nothing is loaded.
        model?.let {
            userId = it.id
            renderProfile(it)
        } ?: userId?.let {
            profilePresenter.getUserProfile(it)
        }

        // Without a logged-in user or a known profile id the click leads to authorization
        btnSubscribeSmall.setOnClickListener {
           // Both a signed-in user and a non-null userId are needed. The return@setOnClickListener
           // skips the authorization fallthrough below, so a signed-in user with a null userId
           // still ends up on AuthActivity.
           if (App.instance.user != null) {
                userId?.run {
                    // The button style changes before the request completes. Because isSubscribed
                    // is flipped right after, an error callback sees the new value and
                    // restoreState can undo exactly this click.
                    if (isSubscribed) {
                        changeToSubscribeSmallButton()
                        unsubscribe(btnSubscribeSmall, this, SubscribeEnum.USER)
                        onAnalyticsEvent(Event.SUBSCRIBE.applyWithThreeParams(this, "user", "0"), screenAnalytics)
                    } else {
                        changeToUnsubscribeSmallButton()
                        subscribe(btnSubscribeSmall, this, SubscribeEnum.USER)
                        onAnalyticsEvent(Event.SUBSCRIBE.applyWithThreeParams(this, "user", "1"), screenAnalytics)
                    }
                    isSubscribed = !isSubscribed
                    return@setOnClickListener
                }
            }
            EventBus.getDefault().postSticky(AuthFromEvent(screenAnalytics))
            requireActivity().startActivity<AuthActivity>()
        }


        // Same flow as the small button, except the clicked view itself is passed to the styling
        // and subscribe calls, so the inherited favorites callbacks receive btnSubscribe as their
        // view.
        btnSubscribe.setOnClickListener {
            if (App.instance.user != null) {
                userId?.run {
                    if (isSubscribed) {
                        changeToSubscribe(it)
                        unsubscribe(it, this, SubscribeEnum.USER)
                        onAnalyticsEvent(Event.SUBSCRIBE.applyWithThreeParams(this, "user", "0"), screenAnalytics)
                    } else {
                        changeToUnsubscribe(it)
                        subscribe(it, this, SubscribeEnum.USER)
                        onAnalyticsEvent(Event.SUBSCRIBE.applyWithThreeParams(this, "user", "1"), screenAnalytics)
                    }
                    isSubscribed = !isSubscribed
                    return@setOnClickListener
                }
            }
            EventBus.getDefault().postSticky(AuthFromEvent(screenAnalytics))
            requireActivity().startActivity<AuthActivity>()
        }

        // Page order matters: forecasts are index 0 and statistics index 1, which the filter
        // lambdas and arg_is_stat_tab rely on. Assigning the lateinit child here also makes
        // notifyRateTypeChanged usable.
        userForecastListFragment = UserForecastListFragment.newInstance(userId)
        adapter?.addFragment(userForecastListFragment, getString(R.string.profile_bets))
        adapter?.addFragment(UserStatisticFragment.newInstance(userId), getString(R.string.profile_stats))

        // Plain let runs even when there is no user, so the explicit null check keeps a null
        // userId from matching a missing user. For example, signed out with a null userId gives
        // null != null, which is false, so the bettor menu is used.
        if (App.instance.user?.userId.let { it != null && it == userId }) {
            btnSubscribe.visibility = View.GONE
            toolbar.inflateMenu(R.menu.settings)
            toolbar.menu.findItem(R.id.miFavorites).isVisible = false
            // Any item in the settings menu opens SettingsActivity. The result comes back in
            // onActivityResult under CODE_CHANGE_RATE_TYPE.
            toolbar.setOnMenuItemClickListener {
                startActivityForResult<SettingsActivity>(SettingsActivity.CODE_CHANGE_RATE_TYPE)
                false
            }
        } else {
            toolbar.inflateMenu(R.menu.menu_bettor)
            if (utils.userForecastListFiltered) {
                toolbar.menu.findItem(R.id.action_forecast_filter).setIcon(R.drawable.ic_filter_forecast_active)
            }
            // Any item in the bettor menu opens the filter sheet, which is preset with the stored
            // filter flag.
            toolbar.setOnMenuItemClickListener {
                openBottomSheetFilterDialog()
                false
            }
        }

        pager.adapter = adapter
        tabs.setupWithViewPager(pager)
        toolbar.navigationIcon = ContextCompat.getDrawable(view.context, R.drawable.ic_back)
        toolbar.setNavigationOnClickListener {
            activity?.onBackPressed()
        }
        appbar.setExpanded(true)
        appbar.addOnOffsetChangedListener(offsetListener)
        // This runs after the adapter is attached, so page 1 already exists when it is selected.
        if (arguments?.getBoolean("arg_is_stat_tab") == true) {
            pager.setCurrentItem(1)
        }
    }

    private lateinit var userForecastListFragment: UserForecastListFragment

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only when settings reports a rate-type change. The new value is read back from
        // utils, passed to the forecast list, and posted as two sticky events so subscribers
        // registered later still receive it.
        if (requestCode == SettingsActivity.CODE_CHANGE_RATE_TYPE) {
            if (resultCode == SettingsActivity.RESULT_CODE_RATE_TYPE_CHANGED) {
                val rateTypeValue = utils.coeffWriteType
                notifyRateTypeChanged(rateTypeValue)
                EventBus.getDefault().postSticky(RateWriteTypeChangedEvent(rateTypeValue))
                EventBus.getDefault().postSticky(MatchRateWriteTypeChangedEvent(rateTypeValue))
            }
        }
    }

    fun openBottomSheetFilterDialog() {
        bottomFilter.show(utils.userForecastListFiltered)
    }


    /**
     * Called by the presenter with the server's state. A subscribed user gets the unsubscribe
     * styling on both buttons and vice versa. The tour is then posted with a 500 ms delay.
     */
    override fun onProfile(model: ProfileExtendedModel) {
        this.model = model
        isSubscribed = model.isUserInFavorites
        if (isSubscribed) {
            changeToUnsubscribe(btnSubscribe)
            changeToUnsubscribeSmallButton()
        } else {
            changeToSubscribe(btnSubscribe)
            changeToSubscribeSmallButton()
        }
        renderProfile(model)

        handler.postDelayed(initTour, 500)
    }

    private val handler = Handler()
    /**
     * Looks up action_change_coeffs_view in the activity; if it is absent, no tour is shown.
     * showOnce("tour_bettor") lets the library show this tour only once, and tapping the focused
     * area forwards the click to rateView.
     */
    private val initTour = Runnable {
        activity?.let {
            val rateView: View? = it.findViewById(R.id.action_change_coeffs_view)
            if (rateView != null) {

                val builder = CustomFancyShowCaseView.Builder(activity)
                        .customView(R.layout.item_tour, object : OnViewInflateListener {
                            override fun onViewInflated(view: View) {
                                val descriptionText = view.findViewById<TextView>(R.id.title)
                                descriptionText.text = getString(R.string.tour_bettor)
                                view.viewTreeObserver.addOnGlobalLayoutListener(object :
                                        ViewTreeObserver.OnGlobalLayoutListener {
                                    override fun onGlobalLayout() {
                                        // The listener removes itself first, so the text is
                                        // positioned only on the first layout pass, once the view
                                        // has a measured size.
                                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                                        // Place the tour text relative to the highlighted view
                                        view.y = Utils.getYPositionToTitle(rateView, view)
                                    }
                                })
                            }
                        })
                        .focusOn(rateView)
                        .roundRectRadius(90)
                        .focusShape(FocusShape.ROUNDED_RECTANGLE)
                        .focusViewClickListener { _, _ -> rateView.performClick() }
                        .showOnce("tour_bettor")

                builder.build().show()
            }
        }
    }

    /**
     * A connection failure undoes the toggle that the click already applied.
     */
    override fun onChangeFavoritesConnectionError(view: View?, type: SubscribeEnum, id: String) {
        super.onChangeFavoritesConnectionError(view, type, id)
        restoreState()
    }

    /**
     * After a successful removal, sticky events tell the subscriptions list and search screens to
     * refresh. A null userId is sent as an empty string.
     */
    override fun onRemoveFromFavoritesList(view: View?, type: SubscribeEnum, models: List<FavoritesModel>) {
        super.onRemoveFromFavoritesList(view, type, models)
        EventBus.getDefault().postSticky(UpdateSubscriptionsFragmentEvent())
        EventBus.getDefault().postSticky(SearchChangeFavoritesEvent(userId ?: "", type))

    }

    override fun onAddToFavoritesList(view: View?, type: SubscribeEnum, models: List<FavoritesModel>) {
        super.onAddToFavoritesList(view, type, models)
        EventBus.getDefault().postSticky(UpdateSubscriptionsFragmentEvent())
        EventBus.getDefault().postSticky(SearchChangeFavoritesEvent(userId ?: "", type))


        // For a profile whose roles mark it as a merchant, a toast about free forecasts follows a
        // successful subscription.
        model?.run {
            if (roles?.merchant == true) {
                val toast = Toast.makeText(requireActivity(), getString(R.string.free_forecasts_subscribed), Toast.LENGTH_SHORT)
                toast.show()
            }
        }
    }

    /**
     * The background goes on the passed view, but the text and color always go on btnSubscribe.
     * Every caller here passes btnSubscribe, so both land on the same button.
     */
    private fun changeToUnsubscribe(view: View) {
        view.backgroundResource = R.drawable.bg_btn_unsubscribe
        btnSubscribe.textColor = ContextCompat.getColor(btnSubscribe.context, R.color.colorWhite70)
        btnSubscribe.text = getString(R.string.profile_unsubscribe)
    }

    private fun changeToSubscribe(view: View) {
        view.backgroundResource = R.drawable.bg_btn_subscribe
        btnSubscribe.textColor = btnSubscribe.context.getColorFromAttribute(R.attr.colorActive)
        btnSubscribe.text = getString(R.string.profile_subscribe)
    }

    /**
     * The small button changes only its background drawable; it has no text to update.
     */
    private fun changeToUnsubscribeSmallButton() {
        btnSubscribeSmall.background = ContextCompat.getDrawable(btnSubscribeSmall.context, R.drawable.bg_subscribe_small_button_unsubscribe)
    }

    private fun changeToSubscribeSmallButton() {
        btnSubscribeSmall.background = ContextCompat.getDrawable(btnSubscribeSmall.context, R.drawable.bg_subscribe_small_button_subscribe)
    }

    /**
     * Inner errors also undo the toggle.
     */
    override fun onInnerError(view: View?) {
        super.onInnerError(view)
        restoreState()
    }

    /**
     * Registering in onStart and unregistering in onStop limits delivery to the visible period.
     * Sticky events posted while stopped are delivered on the next registration.
     */
    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        bottomFilter.dismiss()
        EventBus.getDefault().unregister(this)
    }

    /**
     * The sticky event is removed so the same balance is not delivered again on the next onStart.
     * The text updates on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onProfileBalanceChangedEvent(event: ProfileBalanceChangedEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        txtValueNew.text = getString(R.string.profile_balance, event.balance)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Delegates to the forecast list child, which exists only after onViewCreated has run.
     */
    override fun notifyRateTypeChanged(type: String) {
        userForecastListFragment.notifyRateTypeChanged(type)
    }

    /**
     * Unlike restoreState, an auth error forces the unsubscribed state whatever the click
     * attempted.
     */
    override fun onAuthError(view: View?) {
        super.onAuthError(view)
        isSubscribed = false
        changeToSubscribe(btnSubscribe)
        changeToSubscribeSmallButton()
    }

    // Reverts the subscribe buttons after a failed request
    private fun restoreState() {
        // Because the click already flipped the flag, true here means a subscribe attempt failed.
        // Example: the flag is false, a click sets it to true with unsubscribe styling, then an
        // error restores subscribe styling and sets it back to false.
        if (isSubscribed) {
            changeToSubscribe(btnSubscribe)
            changeToSubscribeSmallButton()
        } else {
            changeToUnsubscribe(btnSubscribe)
            changeToUnsubscribeSmallButton()
        }
        isSubscribed = !isSubscribed
    }

}
