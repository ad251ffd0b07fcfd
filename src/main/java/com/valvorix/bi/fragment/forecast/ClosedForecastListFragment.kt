/*
 * Shows a paged feed of closed forecasts inside a pull-to-refresh layout, asking the presenter for
 * pages and adding each result to one adapter. The offset field picks the page: the first load, a
 * refresh and a full-error retry start from zero, while scrolling to the end and a partial-error
 * retry ask for the current offset with isLoadMore. The presenter then calls showProgress,
 * hideProgress, onNewForecastList, onAddForecastList or onForecastListConnectionError, which
 * switch the adapter's loader or progress and the refresh control. Results from started activities
 * update the bet dialog or one forecast in the adapter.
 */
package com.valvorix.bi.fragment.forecast

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.ConnectionError
import com.valvorix.bi.adapter.forecast.ClosedForecastAdapter
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.listeners.OnRefreshListener
import com.valvorix.bi.listeners.impl.EndlessRecyclerViewListenerImpl
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.type.ComplaintObjectClass
import com.valvorix.bi.ui.decoration.DividerItemDecoration
import com.valvorix.bi.ui.dialog.ComplaintBottomDialog
import com.valvorix.bi.utils.UtilsFunctions
import kotlinx.android.synthetic.main.fragment_forecast_list.*
import org.jetbrains.anko.dip

class ClosedForecastListFragment : ForecastListFragment() {

    /**
     * Offset of the page to request, in steps of 20; for example, after two scroll loads it is 40,
     * and a refresh sets it back to 0.
     */
    private var offset = 0

    /**
     * Built once on first use; each callback is a method reference on this fragment, so adapter
     * clicks go back through its handlers.
     */
    private val adapter by lazy {
        ClosedForecastAdapter(
            utils, ::openForecast,::complaint, ::likeForecast,  ::openProfile, ::openMatch,::shareForecast,
            ::makeBetForecast, ::openSponsorLink, ::expandForecastListener, ::buyForecastListener,
            ::bookmakerCardClickListener, ::seeAllBookmakers
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        scrollListener = object : EndlessRecyclerViewListenerImpl(linearLayoutManager) {
            override fun onLoadMore() {
                // Skips loading while the full-list progress is shown; otherwise it shows the
                // footer loader and moves the offset forward before the request, so the request
                // uses the new offset.
                if (!adapter.hasProgress()) {
                    adapter.addLoader()
                    offset += 20

                    presenter.getClosedForecastsList(utils.closedFeedListType.toString(),null, offset, isLoadMore = true)
                }
            }
        }

        scrollListener.setLoadBorderSize(3)

        val paddingTop = requireActivity().dip(8)

        rvData.adapter = adapter
        rvData.layoutManager = linearLayoutManager
        // With no item animator, forecasts updated in place are redrawn without change animations.
        rvData.itemAnimator = null
        // Sets the top padding to 8dp and the bottom to 0, keeping the side padding.
        rvData.setPadding(rvData.paddingLeft, paddingTop, rvData.paddingRight, 0)
        val decorationHeight = requireActivity().dip(4)
        rvData.addItemDecoration(DividerItemDecoration(decorationHeight))
        rvData.addOnScrollListener(scrollListener)
        llRefresh.setOnRefreshListener(object : OnRefreshListener(this) {
            override fun onRefresh() {
                super.onRefresh()
                // A footer loader means a page request is still running, so the refresh is refused
                // and its indicator stopped; otherwise the offset, scroll cache and items are
                // cleared before reloading from zero.
                if (!adapter.hasLoader()) {
                    offset = 0
                    scrollListener.clearCache()
                    adapter.removeAllItems()
                    presenter.getClosedForecastsList(utils.closedFeedListType.toString())
                } else {
                    llRefresh.isRefreshing = false
                    llRefresh.isEnabled = true
                }
            }
        })

        // Refresh stays off until the first page arrives; onNewForecastList turns it back on.
        llRefresh.isEnabled = false
        llRefresh.isRefreshing = false
        presenter.getClosedForecastsList(utils.closedFeedListType.toString())
    }

    override fun onResume() {
        super.onResume()
        onAnalyticsScreen()
    }

    fun onAnalyticsScreen() {
        Analytics.screen(screenAnalytics)
    }

    override fun getScreenAnalytics(): Map<String, Any> = Screen.PREDICTIONS.applyWithParam("payed")

    override fun showProgress() {
        // An empty list gets the full progress view; a non-empty one gets a footer loader, unless
        // the pull-to-refresh indicator is already spinning.
        if (adapter.itemCount < 1) {
            adapter.showProgress()
        } else if (!llRefresh.isRefreshing) {
            adapter.addLoader()
        }
    }

    override fun hideProgress() {
        // Removes whichever indicator is present, so it is harmless when neither is shown.
        if (adapter.hasLoader()) {
            adapter.removeLoader()
        }
        if (adapter.hasProgress()) {
            adapter.hideProgress()
        }
    }

    override fun onUpdateForecast(model: ForecastModel) {
        adapter.updateForecast(model)
    }

    override fun notifyRateTypeChanged(type: String) {
        adapter.notifyRateTypeChanged()
    }

    override fun onForecastListConnectionError() {
        llRefresh.isEnabled = false
        llRefresh.isRefreshing = false
        // With nothing shown, the FULL error's retry reloads from offset 0; otherwise the PART
        // error's retry asks again for the current offset and shows the footer loader.
        if (adapter.itemCount == 0) {
            ltStatus.showConnectionError(ConnectionError.FULL, View.OnClickListener {
                onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), screenAnalytics)
                offset = 0
                ltStatus.hideConnectionError()
                presenter.getClosedForecastsList(utils.closedFeedListType.toString())
            })
        } else {
            ltStatus.showConnectionError(ConnectionError.PART, View.OnClickListener {
                onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), screenAnalytics)
                presenter.getClosedForecastsList(utils.closedFeedListType.toString(),null, offset, isLoadMore = true)
                ltStatus.hideConnectionError()
                adapter.addLoader()
            })
        }
    }

    override fun onNewForecastList(models: List<ForecastModel>) {
        hideNotAuth()
        ltStatus?.hideConnectionError()
        adapter.addData(models)
        // Bookmakers are added after the forecasts, and only when ads are enabled and a bookmaker
        // list is present.
        if (UtilsFunctions.isShowAds()) bookmakersListModel?.let { adapter.addBooks(it) }
        llRefresh?.isEnabled = true
        llRefresh?.isRefreshing = false
    }

    override fun onAddForecastList(models: List<ForecastModel>) {
        adapter.addData(models)
        llRefresh?.isEnabled = true
        llRefresh?.isRefreshing = false
    }

    override fun onNativeAd(ad: AdsModel) {
        adapter.setNativeAd(ad)
    }

    private fun complaint(model: ForecastModel) {
        context?.apply {
            ComplaintBottomDialog(this, { complaintType ->
                utils.complainedForecasts = utils.complainedForecasts.apply { add(model.id) }
                complaintPresenter.complaint(model.id, ComplaintObjectClass.BET, complaintType)
                model.description = ""
                adapter.updateForecast(model)
                onAnalyticsEvent(Event.COMPLAINT.applyWithParam(complaintType.toString().toLowerCase()), screenAnalytics)
            }).show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only resultCode is checked; requestCode is ignored.
        when (resultCode) {
            Activity.RESULT_OK -> {
                // When fullDescription is true, the bet dialog's warning is hidden.
                val noWarning = data?.extras?.getBoolean("fullDescription") ?: false
                betDialog.changeWarningVisibility(!noWarning)
                if (isResultComplain(data)) {
                    val position = data?.extras?.getInt("extra_position", RecyclerView.NO_POSITION) ?: RecyclerView.NO_POSITION
                    // Removes the description only when the result carries a real adapter
                    // position.
                    if (position != RecyclerView.NO_POSITION) adapter.removeForecastDescription(position)
                } else {
                    val comment = data?.extras?.get("comment")?.toString().orEmpty()
                    // A non-empty comment replaces the dialog's comment; an empty or missing one
                    // restores it.
                    if (comment.isNotEmpty())
                        betDialog.onCommentUpdate(comment)
                    else
                        betDialog.onCommentRestore()
                    if (data?.extras?.getBoolean("make_bet", false) == true) betDialog.makeBet()
                }
            }
            Activity.RESULT_CANCELED -> {
                if (data != null) {
                    // A cancelled activity can still return an edited forecast, which replaces the
                    // matching row.
                    val returnedForecastModel: ForecastModel? = data.extras?.getParcelable("returned_forecast_model")
                    returnedForecastModel?.let { adapter.updateForecast(it) }
                }
            }
        }
    }

    private fun isResultComplain(data: Intent?): Boolean {
        // Returns false when the intent or its extras are missing; otherwise returns
        // extra_complaint, which defaults to false.
        return ((data?.extras?.getBoolean("extra_complaint") ?: return false))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object
}
