/*
 * Shows the subscriptions forecast feed in a paged RecyclerView, with pull-to-refresh, endless
 * scrolling, a not-authorised layout and connection-error retries. Every load goes through
 * presenter.getSubscriptionsForecastList. The first page comes back in onNewForecastList and later
 * pages, requested with an afterId, come back in onAddForecastList; both append to the one shared
 * adapter. Login state is read from App.instance.user on each check. Sticky EventBus events,
 * received between onStart and onStop, either clear the list on logout or reload it when
 * subscriptions change. reloadWithFilter stores the filter flag in utils and clears the scroll
 * cache, the error status and the items before it requests again.
 */
package com.valvorix.bi.fragment.forecast

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat

import com.valvorix.bi.App
import com.valvorix.bi.ConnectionError
import com.valvorix.bi.R
import com.valvorix.bi.activity.SearchListActivity
import com.valvorix.bi.adapter.forecast.SubscriptionsForecastAdapter
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.enums.SearchTypeEnum
import com.valvorix.bi.event.UpdateSubscriptionsFragmentEvent
import com.valvorix.bi.event.auth.LogOutSubscriptionsFragmentEvent
import com.valvorix.bi.listeners.OnRefreshListener
import com.valvorix.bi.listeners.impl.EndlessRecyclerViewListenerImpl
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.UserSessionModel
import com.valvorix.bi.type.ComplaintObjectClass
import com.valvorix.bi.ui.decoration.DividerItemDecoration
import com.valvorix.bi.ui.dialog.ComplaintBottomDialog
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.visible

import kotlinx.android.synthetic.main.fragment_forecast_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals

class SubscriptionsFragment : ForecastListFragment() {

    /**
     * Created on first use and then reused; the scroll listener, the refresh listener and every
     * presenter callback below all work on this one instance, and each row action is a method
     * reference handed to it.
     */
    private val adapter: SubscriptionsForecastAdapter by lazy {
        SubscriptionsForecastAdapter(utils, ::openForecast, ::complaint, ::likeForecast, ::openProfile,
                ::openMatch, ::shareForecast, ::makeBetForecast, ::openSponsorLink, ::expandForecastListener,
                ::buyForecastListener, ::bookmakerCardClickListener, ::seeAllBookmakers)
    }

    /**
     * Never assigned false in this class, so a logged-out user always gets the not-authorised
     * layout here.
     */
    private var needToShowNotAuth = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        scrollListener = object : EndlessRecyclerViewListenerImpl(linearLayoutManager) {
            override fun onLoadMore() {
                // The guard skips paging while the full-screen progress is shown. The last
                // forecast id acts as the cursor, so the next page starts after the newest loaded
                // item.
                if (!adapter.hasProgress()) {
                    adapter.addLoader()
                    val afterId = adapter.getLastForecastId()
                    presenter.getSubscriptionsForecastList(utils.subscribedForecastListFiltered, afterId, true)
                }
            }
        }
        scrollListener.setLoadBorderSize(3)

        rvData.adapter = adapter

        rvData.layoutManager = linearLayoutManager
        // Turning off the item animator means updateForecast redraws a row in place, with no
        // change animation.
        rvData.itemAnimator = null
        // Only the top padding changes (to 8dp) and the bottom padding is set to 0; the side
        // padding is kept.
        rvData.setPadding(
                rvData.paddingLeft,
                requireActivity().dip(8),
                rvData.paddingRight,
                0
        )
        rvData.addItemDecoration(DividerItemDecoration(requireActivity().dip(4)))
        rvData.addOnScrollListener(scrollListener)

        llRefresh.setOnRefreshListener(object : OnRefreshListener(this) {
            override fun onRefresh() {
                super.onRefresh()

                // A bottom loader means a page request is already in flight. In that case the
                // refresh is dropped and the spinner is stopped at once, so two requests cannot
                // interleave their results in the adapter.
                if (!adapter.hasLoader()) {
                    scrollListener.clearCache()
                    adapter.removeAllItems()
                    presenter.getSubscriptionsForecastList(utils.subscribedForecastListFiltered)
                } else {
                    llRefresh.isRefreshing = false
                    llRefresh.isEnabled = true
                }
            }
        })

        // The empty layout is wired before the login check, so both branches below get the same
        // empty state.
        setEmpty()

        // A logged-out user gets the not-authorised layout with refresh disabled, and no request
        // is sent.
        if (!isLogin) {
            if (needToShowNotAuth) {
                showNotAuth()
                llRefresh.isEnabled = false
            }

            return
        }

        hideNotAuth()

        rvData.hideEmpty()

        reloadWithFilter(utils.subscribedForecastListFiltered)
    }

    override fun onResume() {
        super.onResume()

        onAnalyticsScreen()
    }

    override fun onStart() {
        super.onStart()
        // Registering in onStart means any sticky event posted while the fragment was stopped is
        // delivered on the next start.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    private fun setEmpty() {
        rvData.setEmpty(ltEmpty)

        txtEmpty.text = getString(R.string.forecast_no_subscriptions)
        txtEmptyInfo.text = getString(R.string.forecast_no_subscriptions_description)
        txtEmptyAction.text = getString(R.string.forecast_action)

        fabEmptyRetry.setImageDrawable(ContextCompat.getDrawable(fabEmptyRetry.context,
                R.drawable.ic_add))
        fabEmptyRetry.setOnClickListener {
            AnkoInternals.internalStartActivity(
                    requireActivity(),
                    SearchListActivity::class.java,
                    arrayOf("arg_search_type" to SearchTypeEnum.USERS)
            )
        }
    }

    fun onAnalyticsScreen() {
        Analytics.screen(getScreenAnalytics())
    }

    override fun getScreenAnalytics(): Map<String, Any> {
        return Screen.PREDICTIONS.applyWithParam("subscriptions")
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onLogOutEvent(event: LogOutSubscriptionsFragmentEvent) {
        // The sticky event is removed so it is not delivered again on the next registration.
        EventBus.getDefault().removeStickyEvent(event)

        adapter.removeAllItems()
        showNotAuth()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onSubscriptionsUpdate(event: UpdateSubscriptionsFragmentEvent) {
        // The rest of this method repeats the login branch of onViewCreated: it shows the
        // not-authorised layout or does a full reload with the stored filter.
        EventBus.getDefault().removeStickyEvent(event)

        if (!isLogin) {
            if (needToShowNotAuth) {
                showNotAuth()
                llRefresh.isEnabled = false
            }

            return
        }

        hideNotAuth()

        rvData.hideEmpty()

        reloadWithFilter(utils.subscribedForecastListFiltered)
    }

    private val isLogin: Boolean
        get() = user != null

    private val user: UserSessionModel?
        get() = App.instance.user

    override fun onForecastListConnectionError() {
        // Refresh stays disabled until a successful list response turns it back on.
        llRefresh.isEnabled = false
        llRefresh.isRefreshing = false

        // With no items, the FULL error retries the first page. Otherwise the PART error retries
        // from the last loaded id and puts the bottom loader back.
        if (adapter.itemCount == 0) {
            ltStatus.showConnectionError(ConnectionError.FULL, View.OnClickListener {
                onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), getScreenAnalytics())
                ltStatus.hideConnectionError()
                presenter.getSubscriptionsForecastList(utils.subscribedForecastListFiltered)
            })
        } else {
            ltStatus.showConnectionError(ConnectionError.PART, View.OnClickListener {
                onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), getScreenAnalytics())
                val afterId = adapter.getLastForecastId()
                presenter.getSubscriptionsForecastList(utils.subscribedForecastListFiltered, afterId, true)
                ltStatus.hideConnectionError()
                adapter.addLoader()
            })
        }

        // Hides the empty placeholder so that only the full error layout is shown.
        if (adapter.itemCount == 0) {
            rvData.hideEmpty()
        }
    }

    private fun showNotAuth() {
        // Hides the empty state and the progress first, so neither is drawn under the
        // not-authorised layout.
        hideEmpty()
        adapter.hideProgress()

        llRefresh.isEnabled = false
        ltNotAuth?.visible(true)
    }

    override fun reloadWithFilter(forecastListFiltered: Boolean) {
        utils.subscribedForecastListFiltered = forecastListFiltered

        scrollListener.clearCache()
        ltStatus.hideConnectionError()

        // The items are cleared even when logged out. In that case no request follows, and the
        // list stays empty.
        adapter.removeAllItems()

        if (isLogin) {
            presenter.getSubscriptionsForecastList(forecastListFiltered)
        }
    }

    override fun onNewForecastList(forecastList: List<ForecastModel>) {
        // The first page hides the not-authorised layout, which covers a login that happens while
        // this screen is open.
        hideNotAuth()

        ltStatus?.hideConnectionError()

        adapter.addData(forecastList)
        // Bookmaker cards are added only with the first page, only when ads may be shown, and only
        // if bookmakersListModel is not null.
        if (UtilsFunctions.isShowAds()) {
            bookmakersListModel?.let { adapter.addBooks(it) }
        }

        llRefresh?.isEnabled = true
        llRefresh?.isRefreshing = false
    }

    override fun onAddForecastList(forecastList: List<ForecastModel>) {
        adapter.addData(forecastList)

        llRefresh?.isEnabled = true
        llRefresh?.isRefreshing = false
    }

    override fun onNativeAd(nativeAd: AdsModel) {
        adapter.setNativeAd(nativeAd)
    }

    override fun showProgress() {
        // For example, 0 items shows the full progress; 10 items with no refresh spinner adds a
        // bottom loader; 10 items while refreshing shows nothing extra.
        if (adapter.itemCount < 1) {
            adapter.showProgress()
        } else if (llRefresh != null && !llRefresh.isRefreshing) {
            adapter.addLoader()
        }
    }

    override fun hideProgress() {
        // Each indicator is removed only if it is present, so calling this with neither one shown
        // does nothing.
        if (adapter.hasLoader()) {
            adapter.removeLoader()
        }

        if (adapter.hasProgress()) {
            adapter.hideProgress()
        }
    }

    override fun onUpdateForecast(forecast: ForecastModel) {
        adapter.updateForecast(forecast)
    }

    override fun notifyRateTypeChanged(rateType: String) {
        adapter.notifyRateTypeChanged()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Of the non-OK results, only a cancelled one that returns a forecast has any effect: it
        // updates that forecast's row. Every other non-OK result is ignored.
        if (resultCode != Activity.RESULT_OK) {
            // A cancelled result may still carry an updated forecast
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                val bundle = data.extras
                if (bundle != null) {
                    val returnedForecast = bundle.getParcelable<ForecastModel>("returned_forecast_model")
                    if (returnedForecast != null) {
                        adapter.updateForecast(returnedForecast)
                    }
                }
            }

            return
        }

        // A missing extra counts as false, so the warning becomes visible.
        val isFullDescription = data?.extras?.getBoolean("fullDescription") ?: false
        betDialog.changeWarningVisibility(!isFullDescription)

        if (data != null) {
            val extras = data.extras
            // A complaint result removes the description at the returned position, where -1 means
            // no position. The early return skips the comment and bet steps below.
            if (extras != null && extras.getBoolean("extra_complaint")) {
                val position = data.extras?.getInt("extra_position", -1) ?: -1
                if (position != -1) {
                    adapter.removeForecastDescription(position)
                }

                return
            }
        }

        // A comment extra that is missing or empty restores the dialog's earlier comment instead
        // of overwriting it.
        val comment = data?.extras?.get("comment")?.toString().orEmpty()
        if (comment.isNotEmpty()) {
            betDialog.onCommentUpdate(comment)
        } else {
            betDialog.onCommentRestore()
        }
        if (data != null) {
            val extras = data.extras
            // The bet is placed only after the comment step above, so it uses the updated or
            // restored comment.
            if (extras != null && extras.getBoolean("make_bet", false)) {
                betDialog.makeBet()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun complaint(forecastModel: ForecastModel) {
        context?.let {
            ComplaintBottomDialog(it) { complaintType ->
                utils.complainedForecasts = utils.complainedForecasts.apply { add(forecastModel.id) }

                complaintPresenter.complaint(forecastModel.id, ComplaintObjectClass.BET, complaintType)

                forecastModel.description = ""
                adapter.updateForecast(forecastModel)

                onAnalyticsEvent(Event.COMPLAINT.applyWithParam(complaintType.toString().toLowerCase()),
                        getScreenAnalytics())
            }.show()
        }
    }
}
