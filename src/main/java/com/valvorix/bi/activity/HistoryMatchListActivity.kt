/*
 * Shows a paged list of past matches between the home and away teams named in the intent, loaded
 * through the injected presenter, which answers through the HistoryMatchListView callbacks. One
 * params map holds include, count and an optional from offset, and it is shared by the first load,
 * by paging from the adapter and by pull-to-refresh. A result replaces the adapter data after a
 * refresh and is appended otherwise. onLoading switches the adapter's loader row and the swipe
 * gesture around each request, and the presenter is disposed in onDestroy.
 */
package com.valvorix.bi.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvorix.bi.R
import com.valvorix.bi.adapter.HistoryMatchListAdapter
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.listeners.OnRefreshListener
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.presenter.impl.HistoryMatchListPresenterImpl
import com.valvorix.bi.ui.decoration.MatchHistoryItemDecoration
import com.valvorix.bi.utils.ScreenUtils
import com.valvorix.bi.utils.getColorFromAttribute
import com.valvorix.bi.view.HistoryMatchListView
import kotlinx.android.synthetic.main.activity_history_match_list.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.toast
import org.koin.android.ext.android.inject

class HistoryMatchListActivity : BaseActivity(), HistoryMatchListView {

    val presenter by inject<HistoryMatchListPresenterImpl> { hashMapOf("View" to this) }
    private lateinit var adapter: HistoryMatchListAdapter
    override val layoutResource = R.layout.activity_history_match_list

    private lateinit var matchId: String
    private lateinit var homeTeamId: String
    private lateinit var awayTeamId: String
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each request reuses this map, so a "from" set by paging stays in it until a refresh
        // removes it.
        val params = hashMapOf("include" to "team", "count" to "20")
        toolbar.title = getString(R.string.match_history)
        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        matchId = intent.getStringExtra("matchId")
        homeTeamId = intent.getStringExtra("homeTeamId")
        awayTeamId = intent.getStringExtra("awayTeamId")
        llRefresh.setProgressViewOffset(true, ScreenUtils.dpToPx(0),
                ScreenUtils.dpToPx(54))
        llRefresh.setColorSchemeColors(getColorFromAttribute(R.attr.colorActive))
        val layoutManager = LinearLayoutManager(this)

        // The first callback opens a match by id. The second is the paging callback: it stores the
        // requested page as "from", for example from=20, and asks for the next slice with the same
        // team ids.
        adapter = HistoryMatchListAdapter({ matchId ->
            startActivity<MatchActivity>("id" to matchId)
        }, { page ->
            onLoading(true)
            params["from"] = page
            presenter.getHistoryMatchList(homeTeamId, awayTeamId, params)
        })
        llRefresh.setOnRefreshListener(object : OnRefreshListener(this) {

            override fun onRefresh() {
                super.onRefresh()
                onLoading(true)
                // Dropping the offset makes the refresh ask for the first page again, not whatever
                // page was loaded last.
                params.remove("from")
                presenter.getHistoryMatchList(homeTeamId, awayTeamId, params)
            }
        })
        rvData.layoutManager = layoutManager
        rvData.adapter = adapter
        rvData.addItemDecoration(MatchHistoryItemDecoration(ScreenUtils.dpToPx(8)))
        onLoading(true)
        presenter.getHistoryMatchList(homeTeamId, awayTeamId, params)
    }

    override fun onResume() {
        super.onResume()
        onAnalyticsScreen()
    }

    override fun onDestroy() {
        // Disposed before super.onDestroy, so the presenter is released while the activity is
        // still the view it was bound to.
        presenter.dispose()
        super.onDestroy()
    }

    override fun onInnerError() {
        toast(getString(R.string.error_inner))
        onLoading(false)
    }

    override fun onConnectionError() {
        toast(getString(R.string.connection_error_oops))
        onLoading(false)
    }

    override fun onHistoryMatchList(models: List<MatchModel>) {
        onLoading(false)
        // The refreshing flag is how a pull-to-refresh result is told apart from a paging result:
        // the first replaces the list, the second is appended.
        if (llRefresh.isRefreshing) {
            adapter.setData(models)
            llRefresh.isRefreshing = false
        } else {
            adapter.addData(models.toMutableList())
        }
    }

    fun onLoading(isLoader: Boolean) {
        // Swipe-to-refresh is disabled while a request runs, so a refresh cannot start on top of a
        // page load.
        llRefresh.isEnabled = !isLoader
        // The loader row is removed only when loading has ended and a loader is present. In every
        // other case addLoader is called.
        if (adapter.getHasLoader() && !isLoader) {
            adapter.removeLoader()
        } else {
            adapter.addLoader()
        }
    }

    override fun getScreenAnalytics(): Map<String, Any> =
            Screen.MATCH.applyWithBiParams(matchId, "history")

    override fun onAnalyticsScreen() {
        Analytics.screen(screenAnalytics)
    }
}
