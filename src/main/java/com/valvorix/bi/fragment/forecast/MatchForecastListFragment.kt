/*
 * Shows a paged list of forecasts for one match inside a swipe-to-refresh RecyclerView, with the
 * adapter as the single owner of the rows. onViewCreated sets up the endless-scroll listener and
 * the refresh handler, then asks the presenter for the first page. Results come back through
 * onNewMatchForecastList for the first page and onMatchForecastListToAdd for later pages. The
 * mutable offset is shared by load-more, refresh and the retry handlers. Connection errors,
 * complaints and activity results feed back into the same adapter.
 */
package com.valvorix.bi.fragment.forecast

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.valvorix.bi.App
import com.valvorix.bi.ConnectionError
import com.valvorix.bi.R
import com.valvorix.bi.adapter.forecast.MatchForecastAdapter
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.listeners.OnMatchScrollListener
import com.valvorix.bi.listeners.OnRefreshListener
import com.valvorix.bi.listeners.impl.EndlessRecyclerViewListenerImpl
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.ForecastParentModel
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.type.ComplaintObjectClass
import com.valvorix.bi.ui.decoration.DividerItemDecoration
import com.valvorix.bi.ui.dialog.ComplaintBottomDialog
import com.valvorix.bi.utils.ScreenUtils
import com.valvorix.bi.utils.UtilsFunctions

import kotlinx.android.synthetic.main.fragment_forecast_list.*

import org.jetbrains.anko.dip

class MatchForecastListFragment : ForecastListFragment(), OnMatchScrollListener {

    /**
     * Paging offset sent with every request: starts at 0, grows by 20 on each load-more, and goes
     * back to 0 on refresh and on a full-screen retry; a partial retry reuses its current value.
     */
    private var offset: Int = 0
    /**
     * Read once when the fragment is constructed; a null id is sent as "" in each request.
     */
    private val user: String? = App.instance.user?.userId
    /**
     * Built on first use and given the fragment's handlers as function references, so row clicks
     * call back into this class.
     */
    private val adapter by lazy {
        MatchForecastAdapter(
            utils,
            ::openForecast,
            ::complaint,
            ::likeForecast,
            ::openProfile,
            ::openMatch,
            ::shareForecast,
            ::makeBetForecast,
            ::openSponsorLink,
            ::expandForecastListener,
            ::buyForecastListener,
            ::bookmakerCardClickListener,
            ::seeAllBookmakers
        )
    }

    /**
     * 73dp in pixels; used as the refresh spinner's start offset and as the connection banner's
     * top padding before any scroll.
     */
    private val startMarginTopRecycler = ScreenUtils.convertDpToPixel(73f)
    /**
     * 28dp in pixels; onScroll subtracts this in proportion to the scroll composition.
     */
    private val diffMarginTop = ScreenUtils.convertDpToPixel(28f)

    /**
     * Filled from the arguments that newInstance sets; when it is absent, requests and analytics
     * use "" as the match id.
     */
    private val match by lazy {
        arguments?.getParcelable<MatchModel?>(MATCH)
    }

    override fun onResume() {
        super.onResume()
        onAnalyticsScreen()
    }

    fun onAnalyticsScreen() {
        Analytics.screen(screenAnalytics)
    }

    override fun getScreenAnalytics(): Map<String, Any> = Screen.MATCH.applyWithBiParams(match?.id ?: "", "prediction")


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val linearLayoutManager = LinearLayoutManager(context)

        scrollListener = object : EndlessRecyclerViewListenerImpl(linearLayoutManager) {

            override fun onLoadMore() {
                // The offset is advanced before the check below, so it grows from 0 to 20 here
                // even if no request follows.
                offset += 20
                // Only page further when the last item is a forecast
                if (adapter.items[adapter.items.size - 1] is ForecastModel) {
                    presenter.getMatchForecastListDataCombinedToAdd(listOf(user
                        ?: ""), utils.feedListType.toString(), match?.id?:"", offset)
                }
            }
        }
        scrollListener?.setLoadBorderSize(3)
        rvData.adapter = adapter
        rvData.layoutManager = linearLayoutManager
        // A null animator turns off RecyclerView item animations when rows are added, updated or
        // removed.
        rvData.itemAnimator = null
        rvData.addItemDecoration(DividerItemDecoration(requireActivity().dip(4)))
        rvData.addOnScrollListener(scrollListener)
        // The spinner travels from the 73dp top offset down a further 100 pixels.
        llRefresh?.setProgressViewOffset(false, startMarginTopRecycler.toInt(), startMarginTopRecycler.toInt() + 100)
        llRefresh.setOnRefreshListener(object : OnRefreshListener(this) {

            override fun onRefresh() {
                super.onRefresh()
                // A refresh is only allowed while no loader row is showing. Otherwise the gesture
                // is cancelled, and the control is re-enabled if it had been disabled.
                if (!adapter.hasLoader()) {
                    offset = 0
                    scrollListener?.clearCache()
                    adapter.removeAllItems()
                    presenter.getMatchForecastListDataCombined(listOf(user ?: ""), utils.feedListType.toString(), match?.id?:"", offset)
                } else {
                    llRefresh.isRefreshing = false
                    if (!llRefresh.isEnabled) llRefresh.isEnabled = true
                }
            }
        })


        val profile = App.instance.profile
        profile?.id
        setEmpty()
        setActionEmpty()
        // The first load shows the full-list progress and keeps pull-to-refresh disabled;
        // onNewMatchForecastList or the error handler changes that state afterwards.
        adapter.showProgress()
        llRefresh.isEnabled = false
        llRefresh.isRefreshing = false
        presenter.getMatchForecastListDataCombined(listOf(user ?: ""), utils.feedListType.toString(), match?.id?:"", offset)
    }


    override fun showProgress() {
        // An empty adapter gets the full progress view. A non-empty one gets a footer loader,
        // except during a pull-to-refresh, where the spinner is already visible.
        if (adapter.itemCount < 1) {
            adapter.showProgress()
        } else {
            if (llRefresh != null && !llRefresh.isRefreshing) {
                adapter.addLoader()
            }

        }
    }

    /**
     * Removes whichever indicator showProgress added; calling it when neither is present does
     * nothing.
     */
    override fun hideProgress() {
        if (adapter.hasLoader()) {
            adapter.removeLoader()
        }
        if (adapter.hasProgress()) {
            adapter.hideProgress()
        }
    }

    /**
     * Sets up the placeholder the RecyclerView shows when it has no rows, with its action and
     * retry areas hidden.
     */
    private fun setEmpty() {
        rvData.setEmpty(ltEmpty)
        txtEmpty.text = getString(R.string.empty_match_forecast).toUpperCase()
        txtEmptyInfo.text = getString(R.string.empty_match_forecast_description)
        ltAction.visibility = View.GONE
        ltEmptyRetry.visibility = View.GONE
    }

    /**
     * A second empty-state layout with its own action text, registered separately from the plain
     * one.
     */
    private fun setActionEmpty() {
        rvData.setActionEmpty(ltEmptyWithTextAction)
        txtEmptyOnTextAction.text = getString(R.string.empty_match_forecast).toUpperCase()
        txtEmptyInfoOnTextAction.text = getString(R.string.empty_match_forecast_filter_description)
        txtEmptyInfoAction.text = getString(R.string.empty_match_forecast_filter_action)
    }

    /**
     * First-page handler: it re-enables pull-to-refresh and clears any connection error before
     * adding rows.
     */
    override fun onNewMatchForecastList(model: Pair<Int, List<ForecastModel>>) {
        llRefresh.isEnabled = true
        llRefresh.isRefreshing = false
        ltStatus.hideConnectionError()
        val mutableList = model.second
        llRefresh.isRefreshing = false
        llRefresh.isEnabled = true
        // model.first is the number of the user's own forecasts at the head of the list
        if (model.first == 0) {
            adapter.addChildModels(mutableList)
        } else {
            // With model.first = 2 and 5 forecasts, the self group gets indices 0–1 and the all
            // group gets indices 2–4.
            adapter.addParentModel(ForecastParentModel(getString(R.string.forecast_list_header_self), ArrayList(mutableList.subList(0, model.first))))
            adapter.addParentModel(ForecastParentModel(getString(R.string.forecast_list_header_all), ArrayList(mutableList.subList(model.first, mutableList.size))))
        }
        // Bookmaker rows are added only when ads are enabled and a bookmakers list is already
        // loaded.
        if (UtilsFunctions.isShowAds()) {
            bookmakersListModel?.let { adapter.addBooks(it) }
        }
    }

    /**
     * Later pages are appended as plain rows with no group headers.
     */
    override fun onMatchForecastListToAdd(list: List<ForecastModel>) {
        adapter.addChildModels(list)
    }

    override fun onNativeAd(ad: AdsModel) {
        adapter.setNativeAd(ad)
    }

    override fun onScroll(composition: Float) {
        // Banner padding shrinks linearly with scroll: composition 0 gives the 73dp top padding,
        // and 1 gives 73 − 28 = 45dp.
        ltStatus?.connection?.setPadding(0, (startMarginTopRecycler - diffMarginTop * composition).toInt(), 0, 0)
    }

    override fun onForecastListConnectionError() {
        llRefresh.isEnabled = false
        llRefresh.isRefreshing = false
        // With no rows, a full-screen error is shown whose retry restarts from offset 0. Otherwise
        // a partial banner re-requests the page at the current offset and keeps the loaded rows.
        if (adapter.itemCount == 0) {
            rvData.hideEmpty()
            ltStatus.showConnectionError(ConnectionError.FULL_WITHOUT_MAN, View.OnClickListener {
                onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), screenAnalytics)
                offset = 0
                scrollListener?.clearCache()
                ltStatus.hideConnectionError()
                adapter.showProgress()
                presenter.getMatchForecastListDataCombined(listOf(user
                        ?: ""), utils.feedListType.toString(), match?.id?:"", offset)
            })
        } else {
            ltStatus.showConnectionError(ConnectionError.PART, View.OnClickListener {
                onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), screenAnalytics)
                presenter.getMatchForecastListDataCombinedToAdd(listOf(user
                        ?: ""), utils.feedListType.toString(), match?.id?:"", offset)
                ltStatus.hideConnectionError()
            })
        }
    }

    override fun notifyRateTypeChanged(type: String) {
        adapter.notifyRateTypeChanged()
    }

    override fun onUpdateForecast(model: ForecastModel) {
        adapter.updateForecast(model)
    }

    /**
     * Runs only while the fragment has a context. Choosing a type records the id in
     * complainedForecasts, sends the complaint, blanks the description locally so the row redraws
     * without it, and logs the type.
     */
    private fun complaint(model: ForecastModel) {
        context?.let {
            val complaintBottomDialog = ComplaintBottomDialog(it, { type ->
                utils.complainedForecasts = utils.complainedForecasts.apply { add(model.id) }
                complaintPresenter.complaint(model.id, ComplaintObjectClass.BET, type)
                model.description = ""
                adapter.updateForecast(model)
                onAnalyticsEvent(Event.COMPLAINT.applyWithParam(type.toString().toLowerCase()), screenAnalytics)
            })
            complaintBottomDialog.show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the result code is checked; requestCode is ignored, so any launched activity's
        // result lands here.
        when (resultCode) {
            Activity.RESULT_OK -> {
                val fullDescription: Boolean = data?.extras?.getBoolean("fullDescription") ?: false
                betDialog.changeWarningVisibility(!fullDescription)
                // A complaint result removes the description at the returned position; it returns
                // early, so the comment and make_bet extras are skipped.
                if (data?.extras?.getBoolean("extra_complaint") == true) {
                    val position: Int = data?.extras?.getInt("extra_position", -1) ?: -1
                    if (position != -1) adapter.removeForecastDescription(position)
                    return
                }
                val comment = data?.extras?.get("comment")?.toString() ?: ""
                // A non-empty comment is passed to the bet dialog; an empty or missing one
                // restores the dialog's earlier comment.
                if (comment.isNotEmpty()) {
                    betDialog.onCommentUpdate(comment)
                } else {
                    betDialog.onCommentRestore()
                }
                if (data?.extras?.getBoolean("make_bet", false) == true) {
                    betDialog.makeBet()
                }
            }
            Activity.RESULT_CANCELED -> {
                // On cancel, a forecast returned by the child screen replaces its row, keeping
                // likes or edits made there.
                data?.extras?.getParcelable<ForecastModel?>("returned_forecast_model")?.also {
                    adapter.updateForecast(it)
                }
            }
        }
    }

    companion object {

        private const val MATCH = "match"

        /**
         * Stores the match under MATCH, the key that the lazy match property reads back.
         */
        fun newInstance(match: MatchModel): MatchForecastListFragment {
            return MatchForecastListFragment().apply {
                arguments = Bundle().also {
                    it.putParcelable(MATCH, match)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
