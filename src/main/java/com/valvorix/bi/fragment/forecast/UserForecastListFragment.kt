/*
 * Shows one or more predictors' forecasts in a paged list, with pull-to-refresh, load-more on
 * scroll and retry after connection errors. onViewCreated wires the RecyclerView, scroll and
 * refresh listeners and asks the presenter for the first page. The overrides below then fill or
 * extend the adapter, switch progress indicators and show error states. Every request passes the
 * same `userIds` string as a one-element predictor list. Filtering is on only when the shared
 * `utils.userForecastListFiltered` flag is set and the parent is a BettorFragment.
 */
package com.valvorix.bi.fragment.forecast

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import com.valvorix.bi.ConnectionError
import com.valvorix.bi.R
import com.valvorix.bi.adapter.forecast.UserForecastAdapter
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.fragment.BettorFragment
import com.valvorix.bi.listeners.OnRefreshListener
import com.valvorix.bi.listeners.impl.EndlessRecyclerViewListenerImpl
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.type.ComplaintObjectClass
import com.valvorix.bi.type.ComplaintType
import com.valvorix.bi.ui.decoration.DividerItemDecoration
import com.valvorix.bi.ui.dialog.ComplaintBottomDialog
import com.valvorix.bi.utils.UtilsFunctions
import kotlinx.android.synthetic.main.fragment_forecast_list.*
import org.jetbrains.anko.dip

class UserForecastListFragment : ForecastListFragment() {

    /**
     * Read once from the arguments; a missing or null "user_ids" becomes an empty string instead
     * of null.
     */
    private val userIds: String by lazy { arguments?.getString("user_ids") ?: "" }

    private val adapter: UserForecastAdapter by lazy {
        UserForecastAdapter(
            utils = utils,
            openForecastListener = this::openForecast,
            forecastComplaintListener = this::complaint,
            likeForecastListener = this::likeForecast,
            openMatchListener = this::openMatch,
            shareForecastListener = this::shareForecast,
            makeBetForecastListener = this::makeBetForecast,
            expandForecastListener = this::expandForecastListener,
            buySubscriptionListener = this::buyForecastListener,
            bookmakerCardClickListener = this::bookmakerCardClickListener,
            seeAllBookmakersListener = this::seeAllBookmakers,
            openSponsorLinkListener = this::openSponsorLink
        )
    }

    companion object {
        /**
         * `userIds` may be null here; the lazy getter above turns that into an empty string.
         */
        fun newInstance(userIds: String?) = UserForecastListFragment().apply {
            arguments = Bundle().apply {
                putString("user_ids", userIds)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        scrollListener = object : EndlessRecyclerViewListenerImpl(linearLayoutManager) {
            override fun onLoadMore() {
                // While the adapter shows progress no second page is requested, so scroll events
                // that fire during a load do not queue duplicate requests.
                if (!adapter.hasProgress()) {
                    adapter.addLoader()
                    // `beforeId` is the id of the last forecast in the adapter, so the next page
                    // continues from the end of the current list.
                    presenter.getForecastList(
                        predictorIds = listOf(userIds),
                        isFiltered = utils.userForecastListFiltered && parentFragment is BettorFragment,
                        beforeId = adapter.getLastForecastId(),
                        isLoadMore = true
                    )
                }
            }
        }
        scrollListener.setLoadBorderSize(3)

        rvData.adapter = adapter
        rvData.layoutManager = linearLayoutManager
        // With no item animator, rows change without animation when loaders are added or removed
        // and items are updated.
        rvData.itemAnimator = null
        // Keeps the existing side padding, adds 8dp at the top and removes any bottom padding.
        rvData.setPadding(rvData.paddingLeft, requireActivity().dip(8), rvData.paddingRight, 0)
        rvData.addItemDecoration(DividerItemDecoration(requireActivity().dip(4)))
        rvData.addOnScrollListener(scrollListener)

        llRefresh.setOnRefreshListener(object : OnRefreshListener(this) {
            override fun onRefresh() {
                super.onRefresh()
                // Refresh only runs when no footer loader is present. This way a page load in
                // progress is not cut off by `removeAllItems`. Otherwise the spinner is stopped at
                // once.
                if (!adapter.hasLoader()) {
                    // Clearing the scroll listener's cache before emptying the adapter lets
                    // load-more start again from the first page.
                    scrollListener.clearCache()
                    adapter.removeAllItems()
                    presenter.getForecastList(
                        predictorIds = listOf(userIds),
                        isFiltered = utils.userForecastListFiltered && parentFragment is BettorFragment
                    )
                } else {
                    llRefresh.isRefreshing = false
                    llRefresh.isEnabled = true
                }
            }
        })

        setEmpty()
        setActionEmpty()

        // When filtering applies, the list uses the action empty layout set up in setActionEmpty,
        // which offers a button to open the filter sheet.
        if (utils.userForecastListFiltered && parentFragment is BettorFragment) {
            rvData.hasActionEmpty = true
        }
        presenter.getForecastList(
            predictorIds = listOf(userIds),
            isFiltered = utils.userForecastListFiltered && parentFragment is BettorFragment
        )
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the screen event is sent each time the fragment comes back to
        // the foreground.
        onAnalyticsScreen()
    }

    private fun setEmpty() {
        rvData.setEmpty(ltEmpty)
        ltEmpty.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
        ltEmpty.setPadding(requireActivity().dip(8), requireActivity().dip(60), requireActivity().dip(8), 0)
        // Both empty layouts are registered on `rvData`. This one hides retry and action controls,
        // since an unfiltered empty list has nothing to retry or filter.
        txtEmpty.text = getString(R.string.empty_user_forecast).toUpperCase()
        txtEmptyInfo.text = getString(R.string.empty_user_forecast_description)
        ltEmptyRetry.visibility = View.GONE
        ltAction.visibility = View.GONE
    }

    private fun setActionEmpty() {
        rvData.setActionEmpty(ltEmptyWithTextAction)
        txtEmptyOnTextAction.text = getString(R.string.empty_match_forecast).toUpperCase()
        txtEmptyInfoOnTextAction.text = getString(R.string.empty_match_forecast_filter_description)
        txtEmptyInfoAction.text = getString(R.string.empty_match_forecast_filter_action)
        // The safe cast means the button does nothing if this fragment is not hosted in a
        // BettorFragment.
        txtEmptyInfoAction.setOnClickListener {
            (parentFragment as? BettorFragment)?.openBottomSheetFilterDialog()
        }
        ltEmptyWithTextAction.gravity = Gravity.CENTER_HORIZONTAL
    }

    override fun getScreenAnalytics() =
            Screen.PROFILE.applyWithBiParams("type", "predictions")

    /**
     * The new flag is stored in `utils` before the request, so later load-more, refresh and retry
     * calls read the same value. This path passes the flag without checking the parent type.
     */
    override fun reloadWithFilter(isFiltered: Boolean) {
        scrollListener.clearCache()
        rvData.hasActionEmpty = isFiltered
        ltStatus.hideConnectionError()
        adapter.removeAllItems()
        utils.userForecastListFiltered = isFiltered
        presenter.getForecastList(
            predictorIds = listOf(userIds),
            isFiltered = utils.userForecastListFiltered
        )
    }

    override fun notifyRateTypeChanged(type: String) {
        adapter.notifyRateTypeChanged()
    }

    /**
     * Replaces the adapter contents with a fresh first page. Bookmaker cards are inserted after
     * the forecasts, and only when ads are enabled and a bookmaker list is already loaded.
     */
    override fun onNewForecastList(list: List<ForecastModel>) {
        hideNotAuth()

        ltStatus?.hideConnectionError()
        adapter.setData(list)

        if (UtilsFunctions.isShowAds()) {
            bookmakersListModel?.let { bookmakers -> adapter.addBooks(bookmakers) }
        }

        llRefresh?.isEnabled = true
        llRefresh?.isRefreshing = false
    }

    /**
     * Appends a further page. The footer loader is expected to be removed by hideProgress.
     */
    override fun onAddForecastList(list: List<ForecastModel>) {
        adapter.addData(list)

        llRefresh?.isEnabled = true
        llRefresh?.isRefreshing = false
    }

    /**
     * An empty adapter gets full-list progress. A non-empty one gets a footer loader, unless the
     * pull-to-refresh spinner is already showing. For example, itemCount 0 leads to
     * `showProgress`, and itemCount 10 with no refresh leads to `addLoader`.
     */
    override fun showProgress() {
        if (adapter.itemCount < 1) {
            adapter.showProgress()
        } else if (llRefresh?.isRefreshing == false) {
            adapter.addLoader()
        }
    }

    override fun hideProgress() {
        if (adapter.hasLoader()) adapter.removeLoader()
        if (adapter.hasProgress()) adapter.hideProgress()
    }

    /**
     * Pull-to-refresh is disabled while an error is shown. An empty adapter gets a full-screen
     * error whose retry reloads the first page. A populated one gets a partial error whose retry
     * requests the page after the last id and restores the footer loader.
     */
    override fun onForecastListConnectionError() {
        llRefresh.isEnabled = false
        llRefresh.isRefreshing = false

        if (adapter.itemCount == 0) {
            ltStatus.showConnectionError(type = ConnectionError.FULL_WITHOUT_MAN,
                    listener =  View.OnClickListener {
                        onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), getScreenAnalytics())
                        ltStatus.hideConnectionError()
                        presenter.getForecastList(
                            predictorIds = listOf(userIds),
                            isFiltered = utils.userForecastListFiltered && parentFragment is BettorFragment
                        )
                    })
            // Hides the empty view so it does not appear together with the full error.
            rvData.hideEmpty()
        } else {
            ltStatus.showConnectionError(type = ConnectionError.PART,
                    listener = View.OnClickListener {
                        onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), getScreenAnalytics())
                        presenter.getForecastList(
                            predictorIds = listOf(userIds),
                            isFiltered = utils.userForecastListFiltered && parentFragment is BettorFragment,
                            beforeId = adapter.getLastForecastId(),
                            isLoadMore = true
                        )
                        ltStatus.hideConnectionError()
                        adapter.addLoader()
                    })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the result code is checked; any request code reaching this fragment goes through
        // the same branches.
        when (resultCode) {
            Activity.RESULT_OK -> {
                val fullDescription = data?.extras?.getBoolean("fullDescription") ?: false
                // A missing "fullDescription" extra counts as false, so the warning is shown.
                betDialog.changeWarningVisibility(fullDescription.not())

                if (data?.extras?.getBoolean("extra_complaint") == true) {
                    // A complaint result removes the description at the returned position; -1
                    // means no position and nothing is removed.
                    val position = data?.extras?.getInt("extra_position", -1) ?: -1
                    if (position != -1) adapter.removeForecastDescription(position)
                } else {
                    val comment = data?.extras?.get("comment")
                    // A non-empty "comment" updates the bet dialog; otherwise the dialog restores
                    // its previous comment.
                    if (comment != null && comment.toString().isNotEmpty()) {
                        betDialog.onCommentUpdate(comment.toString())
                    } else betDialog.onCommentRestore()

                    if (data?.extras?.getBoolean("make_bet", false) == true) {
                        betDialog.makeBet()
                    }
                }
            }
            Activity.RESULT_CANCELED -> {
                if (data != null) {
                    // A cancelled screen can still send back an edited forecast, which refreshes
                    // the matching adapter row.
                    data.extras?.getParcelable<ForecastModel>("returned_forecast_model")?.let {
                        adapter.updateForecast(it)
                    }
                }
            }
        }
    }

    override fun onUpdateForecast(forecast: ForecastModel) {
        adapter.updateForecast(forecast)
    }

    private fun complaint(forecast: ForecastModel) {
        context?.let {
            ComplaintBottomDialog(it) { type: ComplaintType ->
                with(utils) {
                    // The id is added to the set and then assigned back through the
                    // `complainedForecasts` property.
                    complainedForecasts = complainedForecasts.apply {
                        add(forecast.id)
                    }
                }
                complaintPresenter.complaint(forecast.id, ComplaintObjectClass.BET, type)
                forecast.apply {
                    // The description is cleared on the local model and the row is redrawn, so the
                    // reported text disappears without reloading the list.
                    description = ""
                }
                adapter.updateForecast(forecast)
                onAnalyticsEvent(Event.COMPLAINT.applyWithParam(type.toString().toLowerCase()), getScreenAnalytics())
            }.show()
        }
    }

    fun onAnalyticsScreen() {
        Analytics.screen(getScreenAnalytics())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
