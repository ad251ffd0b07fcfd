/*
 * Shows one user's statistics in a list, loaded by the injected presenter, which reports back
 * through the `UserStatisticView` callbacks. `newInstance` puts the user id in the arguments, and
 * `onViewCreated` reads it, wires the list and pull-to-refresh, then asks for data. A successful
 * result enables pull-to-refresh and fills the adapter. An error shows a retry panel instead.
 * Tapping the daily prize card opens a sponsor dialog and logs analytics events, and `averageRate`
 * is carried across saved instance state.
 */
package com.valvorix.bi.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.valvorix.bi.ConnectionError
import com.valvorix.bi.R
import com.valvorix.bi.adapter.UserStatisticAdapter
import com.valvorix.bi.adapter.item.UserStatisticDailyPrizeItem
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.model.UserStatisticModel
import com.valvorix.bi.presenter.UserStatisticPresenter
import com.valvorix.bi.ui.dialog.SponsorDailyPrizeDialog
import com.valvorix.bi.utils.LocaleUtils
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.getColorFromAttribute
import com.valvorix.bi.view.UserStatisticView

import kotlinx.android.synthetic.main.fragment_user_statistic.*

import org.jetbrains.anko.support.v4.browse
import org.koin.android.ext.android.inject

class UserStatisticFragment : BaseFragment(), UserStatisticView {

    companion object {

        /**
         * A null id is allowed, but then no statistics request is ever made, because every
         * presenter call is guarded by `userId?.let`.
         */
        fun newInstance(userId: String?): UserStatisticFragment {
            val button = Bundle()
            button.putString("user_id", userId)
            val fragment = UserStatisticFragment()
            fragment.arguments = button
            return fragment
        }
    }

    /**
     * Koin resolves the presenter with this fragment passed under the key "View", so the presenter
     * can call back into it.
     */
    val presenter: UserStatisticPresenter by inject(parameters = { mapOf("View" to this) })

    override fun getLayoutResource(): Int = R.layout.fragment_user_statistic

    private var averageRate: Float = 0.0f

    private var userId: String? = null

    /**
     * Created once, on first access. The card click does nothing when `utils.dailyPrizeListModel`
     * is null.
     */
    private val adapter: UserStatisticAdapter by lazy {
        UserStatisticAdapter(utils, cardClickListener = {
            utils.dailyPrizeListModel?.let {
                SponsorDailyPrizeDialog(requireContext(), it, utils.dailyPrizeCurrentDay, browseSponsorListener = { link->
                    onAnalyticsEvent(Event.POPUP_DAILY_BONUS.applyWithParam("get"), emptyMap())
                    browse(link)
                }, analyticsEvenListener = {
                    onAnalyticsEvent(it, emptyMap())
                }).show()
                // "show" is logged each time the dialog opens, while "get" is logged only when the
                // sponsor link is followed.
                onAnalyticsEvent(Event.POPUP_DAILY_BONUS.applyWithParam("show"), emptyMap())

            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        savedInstanceState?.let {
            restoreSavedState(it)
        }
        // Arguments are read on every view creation, so the id survives recreation without being
        // saved in instance state.
        arguments?.let {
            userId = it.getString("user_id")
        }
        rvData.layoutManager = LinearLayoutManager(context)
        rvData.adapter = adapter
        llRefresh.setColorSchemeColors(*intArrayOf(llRefresh.context.getColorFromAttribute(R.attr.colorActive)))
        // Pull-to-refresh stays off until the first successful result, so the user cannot refresh
        // before any data has arrived.
        llRefresh.isEnabled = false
        llRefresh.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                userId?.let { presenter.getUserStatistic(it) }
            }
        })
        userId?.let {
            presenter.getUserStatistic(it)
        }
    }

    override fun onResume() {
        super.onResume()
        onAnalyticsScreen()
    }

    override fun onDestroy() {
        // The presenter is disposed in `onDestroy`, before the base class tears down.
        presenter.dispose()
        super.onDestroy()
    }

    private fun restoreSavedState(savedInstanceState: Bundle) {
        averageRate = savedInstanceState.getFloat("average_rate", 0.0f)
    }

    override fun showProgress() {
        adapter.showProgress()
    }

    override fun hideProgress() {
        adapter.hideProgress()
    }

    override fun onStatistic(statistic: UserStatisticModel) {
        llRefresh.isEnabled = true
        llRefresh.isRefreshing = false
        // The daily prize item goes in before the statistics. The `!!` relies on
        // `isShowDailyPrizePopup` having already checked that the model is non-null.
        if(isShowDailyPrizePopup()) {
            adapter.addDailyPrizeList(UserStatisticDailyPrizeItem(utils.dailyPrizeListModel!!))
        }
        adapter.addData(statistic)
    }

    override fun onStatisticError() {
        // On error, retry goes through the error panel's button rather than pull-to-refresh. The
        // button logs a refresh event, hides the panel and repeats the request.
        llRefresh.isEnabled = false
        llRefresh.isRefreshing = false
        ltStatus.showConnectionError(
            ConnectionError.FULL_WITHOUT_MAN,
            object : View.OnClickListener {
                override fun onClick(v: View) {
                    onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), getScreenAnalytics())
                    ltStatus.hideConnectionError()
                    userId?.let { presenter.getUserStatistic(it) }
                }
            })
    }

    fun onAnalyticsScreen() {
        Analytics.screen(getScreenAnalytics())
    }

    override fun getScreenAnalytics(): Map<String, Any> {
        return Screen.PROFILE.applyWithBiParams("type", "stats")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putFloat("average_rate", averageRate)
        super.onSaveInstanceState(outState)
    }

    fun notifyRateTypeChanged(rateType: String) {
        adapter.updateRateType()
    }

    private fun isShowDailyPrizePopup(): Boolean {
        // The card is shown only when every condition holds: Russian locale, ads enabled, a prize
        // list loaded and `dailyPrizeAvailable` set.
        return LocaleUtils.getLanguage() == "ru" && UtilsFunctions.isShowAds() && utils.dailyPrizeListModel != null && "com.valvorix.bi" != "com.valvorix.betting" && utils.dailyPrizeAvailable
    }
}
