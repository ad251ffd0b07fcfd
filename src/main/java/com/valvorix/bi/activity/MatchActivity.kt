/*
 * Shows one match, named by a parceled MatchModel or by an "id" extra. onCreate either draws the
 * card from the parceled match or asks the presenter for it, and it also starts the presenter's
 * timed polling. Each onMatch rebinds the card and restarts the minute clock. The first onMatch
 * builds the four tabs, and later ones pass the new state to the statistic tab. The adapter and
 * the statistic and odds fragments exist only after that first onMatch, so menu clicks and
 * checkMenu test the adapter first.
 */
package com.valvorix.bi.activity

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.valvorix.bi.R
import com.valvorix.bi.adapter.ViewPagerAdapter
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.enums.MatchStateEnum
import com.valvorix.bi.event.MatchRateWriteTypeChangedEvent
import com.valvorix.bi.fragment.MatchChatFragment
import com.valvorix.bi.fragment.MatchStatisticFragment
import com.valvorix.bi.fragment.OddsListFragment
import com.valvorix.bi.fragment.forecast.MatchForecastListFragment
import com.valvorix.bi.listeners.OnMatchListener
import com.valvorix.bi.listeners.OnMatchScrollListener
import com.valvorix.bi.main.MainActivity
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.presenter.impl.MatchPresenterImpl
import com.valvorix.bi.ui.dialog.BetBottomSheetBehavior
import com.valvorix.bi.utils.CustomOnPageChangeListener
import com.valvorix.bi.utils.CustomTask
import com.valvorix.bi.utils.TimeUtils
import com.valvorix.bi.utils.loadCircleLogo
import com.valvorix.bi.utils.visible
import com.valvorix.bi.view.MatchView

import java.util.Timer

import kotlin.jvm.internal.Ref

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * The match screen: the match card with its live clock over the odds, statistic, forecasts and
 * chat tabs. The match is polled every 30 seconds while the screen lives.
 */
class MatchActivity : BaseActivity(), MatchView, OnMatchListener {

    companion object {
        const val EXTRA_ID = "id"
        const val EXTRA_MATCH = "match"
        const val EXTRA_CHAT_TAB = "arg_is_chat_tab"
        const val EXTRA_CHAT = "chat"
        private const val REQUEST_STATISTIC_FILTER = 2
        /**
         * Sent with every match request, the one-off load and the timed polling alike.
         */
        private val OPTIONS = mapOf("include" to "team,odds,tournament")
    }

    //region [ Params ]
    override val layoutResource = R.layout.activity_match

    private val presenter: MatchPresenterImpl by lazy(MatchPresenterInjection(this, "", { mapOf("View" to this) }))

    /**
     * onDestroy drops all pending callbacks and messages posted to it.
     */
    val handler = Handler()
    /**
     * The running minute-clock task; each onMatch replaces it.
     */
    var task: CustomTask? = null
    /**
     * One Timer serves the whole screen. It is cancelled in onDestroy and cannot schedule again
     * after that.
     */
    private val timer = Timer()

    private val matchId: String by lazy {
        // The parceled match's id wins over the "id" extra; "" when neither is present.
        intent.getParcelableExtra<MatchModel>(EXTRA_MATCH)?.id ?: intent.getStringExtra(EXTRA_ID) ?: ""
    }
    private var matchModel: MatchModel? = null
    /**
     * Before the first onMatch this is a model holding only the id, so callers never get null.
     */
    override val match: MatchModel
        get() = matchModel ?: MatchModel(id = matchId)

    private var adapter: ViewPagerAdapter? = null
    /**
     * Assigned in initTabs; reading it before the first onMatch throws, which is why the adapter
     * is checked first.
     */
    lateinit var statisticFragment: MatchStatisticFragment
    private lateinit var oddsFragment: OddsListFragment

    private val toolbar by lazy { findViewById<Toolbar>(R.id.toolbar) }
    private val pager by lazy { findViewById<ViewPager>(R.id.pager) }
    private val tabs by lazy { findViewById<TabLayout>(R.id.tabs) }
    private val appbar by lazy { findViewById<AppBarLayout>(R.id.appbar) }
    //endregion

    //region [ LC ]
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (matchId.isEmpty()) {
            Toast.makeText(this, R.string.error_inner, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        toolbar.setNavigationIcon(R.drawable.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        toolbar.menu.add(Menu.NONE, R.id.miFilterBet, 0, R.string.toolbar_filter).apply {
            setIcon(R.drawable.ic_filter_forecast_not_active)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        toolbar.menu.add(Menu.NONE, R.id.miFilterStatistic, 1, R.string.toolbar_filter).apply {
            setIcon(R.drawable.ic_filter_forecast_not_active)
            setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        }
        toolbar.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.miFilterBet -> if (adapter != null) oddsFragment.openFilter()
                R.id.miFilterStatistic -> if (adapter != null) statisticFragment.startActivityForResult(
                    Intent(this, StatisticFilterActivity::class.java), REQUEST_STATISTIC_FILTER)
            }
            true
        }

        // The tabs below the app bar follow its collapse, 0 when open and 1 when closed.
        appbar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { bar, offset ->
            val range = bar.totalScrollRange
            // Turns the offset into a fraction of the scroll range: a range of 200 and an offset
            // of -50 give 0.25. A zero range gives 0 and avoids dividing by zero.
            val composition = if (range == 0) 0f else -offset / range.toFloat()
            adapter?.let { pagerAdapter ->
                (0 until pagerAdapter.count).map { pagerAdapter.getItem(it) }
                    .filterIsInstance<OnMatchScrollListener>()
                    .forEach { it.onScroll(composition) }
            }
        })

        // With a parceled match the card is drawn without a request. The polling below starts in
        // both cases.
        intent.getParcelableExtra<MatchModel>(EXTRA_MATCH)?.let { onMatch(it) } ?: presenter.getMatch(matchId, OPTIONS)
        presenter.getMatchByTimer(matchId, OPTIONS)
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        // The clock task is cancelled, then the timer, then the handler's queue, before the
        // presenter is disposed.
        task?.cancel()
        timer.cancel()
        handler.removeCallbacksAndMessages(null)
        presenter.dispose()
        super.onDestroy()
    }

    override fun onBackPressed() {
        // The sheet comes from the layout, so it is looked up at each back press.
        val betDialog = BetBottomSheetBehavior.get(findViewById<View>(R.id.bottomsheet))
        if (betDialog.isShow()) {
            betDialog.hide()
        } else if (isTaskRoot) {
            startActivity<MainActivity>()
            finish()
        } else super.onBackPressed()
    }

    /**
     * Each tab reports its own screen view; this is the screen of the events sent from here.
     */
    override fun getScreenAnalytics(): Map<String, Any> = Screen.MATCH.applyWithBiParams(matchId, "main")

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onRateWriteTypeChanged(event: MatchRateWriteTypeChangedEvent) {
        // Removed so that the next registration does not deliver it again. Before the tabs exist,
        // the event is dropped.
        EventBus.getDefault().removeStickyEvent(event)
        adapter?.notifyRateTypeChanged(event.rateType)
    }
    //endregion

    //region [ Match ]
    override fun onMatch(match: MatchModel) {
        matchModel = match
        bindCard(match)
        startTimer(match)
        // A missing state counts as MATCH_NOT_START.
        if (adapter == null) initTabs(match) else statisticFragment.setState(match.state ?: MatchStateEnum.MATCH_NOT_START)
    }

    private fun bindCard(match: MatchModel) {
        findViewById<TextView>(R.id.txtHomeTeam).text = match.homeTeam?.team?.name
        findViewById<TextView>(R.id.txtAwayTeam).text = match.awayTeam?.team?.name
        findViewById<ImageView>(R.id.ivHomeTeam).loadCircleLogo(match.homeTeam?.team?.logo, R.drawable.ic_placeholder_team)
        findViewById<ImageView>(R.id.ivAwayTeam).loadCircleLogo(match.awayTeam?.team?.logo, R.drawable.ic_placeholder_team)
        findViewById<TextView>(R.id.txtTournament).text = match.tournament?.name
        findViewById<TextView>(R.id.txtScore).text =
            if (match.state == MatchStateEnum.MATCH_NOT_START) TimeUtils.showDate(match.time)
            else "${match.homeTeam?.score ?: 0} : ${match.awayTeam?.score ?: 0}"
        findViewById<TextView>(R.id.txtStatus).text = match.status?.name
        // The live progress and the minute are shown only while the match is live.
        val isLive = match.state == MatchStateEnum.MATCH_LIVE
        findViewById<View>(R.id.progress).visible(isLive)
        findViewById<View>(R.id.txtTime).visible(isLive)
    }

    /**
     * The clock shows the minute the server gave and moves on by itself each minute until the
     * break or the end; every poll sets it again.
     */
    private fun startTimer(match: MatchModel) {
        // The old task is cancelled before the new one is made, so only one clock runs after each
        // poll.
        task?.cancel()
        task = null
        if (match.state == MatchStateEnum.MATCH_LIVE) {
            // The task gets a mutable holder that starts at the server's minute; a delay of 0
            // makes the first tick run at once, then one every minute.
            task = MatchTimerTask(this, Ref.IntRef().apply { element = match.minute })
            timer.schedule(task, 0, 60_000)
        }
    }

    private fun initTabs(match: MatchModel) {
        // The state is set before the fragment goes into the adapter.
        statisticFragment = MatchStatisticFragment.newInstance(matchId)
        statisticFragment.setState(match.state ?: MatchStateEnum.MATCH_NOT_START)
        oddsFragment = OddsListFragment.newInstance(matchId)
        // The odds come first: the statistic's "top odds" card switches to tab 0.
        adapter = ViewPagerAdapter(supportFragmentManager).apply {
            addFragment(oddsFragment, getString(R.string.tab_odds))
            addFragment(statisticFragment, getString(R.string.tab_statistic))
            addFragment(MatchForecastListFragment.newInstance(match), getString(R.string.bottom_tips))
            addFragment(MatchChatFragment.newInstance(matchId), getString(R.string.tab_chat))
        }
        // A limit of 3 keeps all four pages alive, so switching tabs never rebuilds one.
        pager.offscreenPageLimit = 3
        pager.adapter = adapter
        tabs.setupWithViewPager(pager)

        val chatIndex = findFragmentIndexByTitle(getString(R.string.tab_chat))
        // getTabAt returns null for the index -1, so a missing chat title skips the custom view.
        tabs.getTabAt(chatIndex)?.setCustomView(R.layout.tab_match_chat)
        tabs.getTabAt(chatIndex)?.customView?.findViewById<TextView>(R.id.txtChatTab)?.text = getString(R.string.tab_chat)

        pager.addOnPageChangeListener(CustomOnPageChangeListener().apply {
            onPageSelected(TabPageChangeListener(Ref.BooleanRef(), this@MatchActivity, Ref.IntRef()))
        })

        val openChat = intent.getBooleanExtra(EXTRA_CHAT_TAB, false) || intent.getBooleanExtra(EXTRA_CHAT, false)
        // Opens the chat when either extra is set; otherwise the statistic tab opens, not the odds
        // tab at index 0.
        pager.currentItem = if (openChat) chatIndex else findFragmentIndexByTitle(getString(R.string.tab_statistic))
        // Called after the start tab is set, so the filter icons match it.
        checkMenu()
    }
    //endregion

    //region [ Tabs ]
    override fun setTab(value: Int) {
        pager.currentItem = value
    }

    fun findFragmentIndexByTitle(title: String): Int {
        val pagerAdapter = adapter ?: return -1
        // Returns -1 when there is no adapter or no title matches; titles are compared as strings,
        // so they must stay unique.
        return (0 until pagerAdapter.count).firstOrNull { pagerAdapter.getPageTitle(it) == title } ?: -1
    }

    /**
     * Each filter shows on its own tab only.
     */
    fun checkMenu() {
        // With no adapter both filters are hidden.
        val position = pager.currentItem
        toolbar.menu.findItem(R.id.miFilterBet)?.isVisible =
            adapter != null && position == findFragmentIndexByTitle(getString(R.string.tab_odds))
        toolbar.menu.findItem(R.id.miFilterStatistic)?.isVisible =
            adapter != null && position == findFragmentIndexByTitle(getString(R.string.tab_statistic))
    }

    /**
     * Animates the app bar height, e.g. down to the tabs alone while the chat is open.
     */
    fun transformAppbar(from: Int, to: Int) {
        ValueAnimator.ofInt(from, to).apply {
            duration = 250
            // Each frame assigns the layout params again, so the new height is laid out.
            addUpdateListener {
                appbar.layoutParams = appbar.layoutParams.apply { height = it.animatedValue as Int }
            }
            start()
        }
    }

    /**
     * 0 shows the match card, 1 hides it (the chat takes its room).
     */
    fun transformCardTo(fraction: Float) {
        val card = findViewById<View>(R.id.cvCard)
        // The card is made visible before the fade, so a fade-in can be seen. It is hidden at the
        // end only when the fraction reaches 1; 0.5, for example, leaves it visible at half alpha.
        if (fraction < 1f) card.visible(true)
        card.animate().alpha(1f - fraction).setDuration(250).withEndAction { card.visible(fraction < 1f) }.start()
    }
    //endregion
}
