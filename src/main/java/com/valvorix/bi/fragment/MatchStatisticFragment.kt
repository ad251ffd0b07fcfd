/*
 * Shows one match's statistics as a vertical list of widgets, one per kind of statistic.
 * onViewCreated shows a progress view, builds the adapter and asks the presenter for data: live
 * and ended matches get the full statistics request, all other matches get the team-only request.
 * The presenter answers through onMatchWidthTeamStatistics or onTeamsStatistic. Each walks the
 * widget order from getIndexes, appends items to widgetsList and hands that list to widgetAdapter.
 * On a connection error the progress view is replaced by an error view whose retry repeats the
 * request. The last model is kept so onActivityResult can rebuild the list.
 */
package com.valvorix.bi.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.valvorix.bi.ConnectionError
import com.valvorix.bi.R
import com.valvorix.bi.activity.HistoryMatchListActivity
import com.valvorix.bi.activity.TableActivity
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.adapter.match.statistic.MatchStatisticAdapter
import com.valvorix.bi.adapter.match.statistic.item.BestPlayersItem
import com.valvorix.bi.adapter.match.statistic.item.CommonMatchStatisticItem
import com.valvorix.bi.adapter.match.statistic.item.GoalsConcededItem
import com.valvorix.bi.adapter.match.statistic.item.GoalsDelegateItem
import com.valvorix.bi.adapter.match.statistic.item.HistoryItem
import com.valvorix.bi.adapter.match.statistic.item.LastMatchesItem
import com.valvorix.bi.adapter.match.statistic.item.MatchEventsItem
import com.valvorix.bi.adapter.match.statistic.item.MatchLineUpWidgetItem
import com.valvorix.bi.adapter.match.statistic.item.MatchStatisticItem
import com.valvorix.bi.adapter.match.statistic.item.PlaceInTheLeagueItem
import com.valvorix.bi.adapter.match.statistic.item.PopularOddsItem
import com.valvorix.bi.adapter.match.statistic.item.TotalGoalsItem
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.enums.MatchStateEnum
import com.valvorix.bi.listeners.OnMatchListener
import com.valvorix.bi.listeners.OnMatchScrollListener
import com.valvorix.bi.listeners.RateTypeChangedListener
import com.valvorix.bi.model.CommonMatchStatisticModel
import com.valvorix.bi.model.LineUpWidgetModel
import com.valvorix.bi.model.MatchEventModel
import com.valvorix.bi.model.MatchStatisticModel
import com.valvorix.bi.model.MatchStatisticTotalGoalsModel
import com.valvorix.bi.model.MatchTeamsStatisticModel
import com.valvorix.bi.model.PopularOddsModel
import com.valvorix.bi.model.TeamStatisticModel
import com.valvorix.bi.presenter.impl.MatchWidthTeamStatisticsPresenterImpl
import com.valvorix.bi.utils.ScreenUtils
import com.valvorix.bi.utils.multiLet
import com.valvorix.bi.view.MatchWidthTeamStatisticsView

import kotlinx.android.synthetic.main.fragment_match_stats.*

import org.jetbrains.anko.support.v4.startActivity
import org.json.JSONArray
import org.koin.android.ext.android.inject

/**
 * The hosting activity must implement OnMatchListener, because onAttach casts the context to it
 * and throws ClassCastException otherwise; the match and its state are read through that listener.
 */
class MatchStatisticFragment : BaseFragment(), MatchWidthTeamStatisticsView,
        OnMatchScrollListener, RateTypeChangedListener {

    /**
     * Logs a refresh event and repeats the same request choice as onViewCreated. It then hides the
     * error view and shows progress again, so the next callback's hideProgress has a view to
     * remove.
     */
    private val retryListener = View.OnClickListener {
        onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), getScreenAnalytics())
        when {
            // Live and ended matches both take the full statistics request; only the match state
            // picks the branch.
            listener?.match?.state == MatchStateEnum.MATCH_LIVE -> presenter.getMatchWidthTeamStatistics(matchId, options)
            listener?.match?.state == MatchStateEnum.MATCH_ENDED -> presenter.getMatchWidthTeamStatistics(matchId, options)
            else -> presenter.getMatchTeamsStatistic(matchId, options)
        }
        llStatus.hideConnectionError()
        addProgress()
    }

    /**
     * Filled from the "match_id" argument in onCreate; it stays empty when the fragment has no
     * arguments.
     */
    private var matchId = ""
    /**
     * Changed only through setState and read only by onStartUpdate; it is separate from
     * listener.match.state, which the request branches use.
     */
    private var state = MatchStateEnum.MATCH_NOT_START
    /**
     * onScroll interpolates the top padding from this value: 68dp at posY 0 and 68 − 28 = 40dp at
     * posY 1.
     */
    private val startMarginTopRecycler = ScreenUtils.convertDpToPixel(68f)
    private val diffMarginTop = ScreenUtils.convertDpToPixel(28f)
    /**
     * Both callbacks append to this list without clearing it, so a rebuild must clear it and the
     * adapter first, as onActivityResult does.
     */
    internal val widgetsList = ArrayList<CommonMatchStatisticItem>()
    /**
     * Reused by getIndexes, which clears it on every call; the 6 is only the starting capacity.
     */
    private val indexes = ArrayList<Int>(6)
    private var options: HashMap<String, String> = HashMap()

    private lateinit var widgetAdapter: MatchStatisticAdapter

    /**
     * Injected lazily by Koin, with this fragment passed under the "View" key so the presenter can
     * call back the view methods.
     */
    val presenter: MatchWidthTeamStatisticsPresenterImpl by inject { hashMapOf("View" to this) }
    private var listener: OnMatchListener? = null
    /**
     * The last model from either callback, kept so onActivityResult can rebuild the widgets
     * without a new request.
     */
    private var commonMatchStatisticModel: CommonMatchStatisticModel? = null

    override fun getLayoutResource(): Int = R.layout.fragment_match_stats

    override fun onMatchTeamsStatisticConnectionError() {

        // Removes the progress view before showing the full error layout, so the two never appear
        // together.
        hideProgress()

        llStatus.showConnectionError(ConnectionError.FULL_WITHOUT_MAN, retryListener)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        listener = context as OnMatchListener
    }

    override fun onMatchWidthTeamStatisticsConnectionError() {

        hideProgress()

        llStatus.showConnectionError(ConnectionError.FULL_WITHOUT_MAN, retryListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setHasOptionsMenu(true)

        arguments?.let {

            // The key matches the one written by newInstance.
            matchId = it.getString("match_id")
        }

    }

    override fun onResume() {
        super.onResume()

        onAnalyticsScreen()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {

        // The presenter is disposed in onDestroy rather than onDestroyView, so it outlives a
        // recreated view.
        presenter.dispose()

        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Added before the request is made; every success and error callback starts with
        // hideProgress, which removes this view.
        addProgress()

        // Asks the API to include related player, tournament, match, team and odds data in the
        // same response.
        options["include"] = "player_team,player_team.player,tournament,match,match.team,odds"

        ltStatistic.setEmpty(ltEmpty, getString(R.string.empty_match_statistic).toUpperCase(), getString(R.string.empty_empty_match_statistic_description))

        // Must run before the request, because the callbacks use the lateinit widgetAdapter;
        // reversing the order would throw UninitializedPropertyAccessException.
        setAdapter()
        when {
            listener?.match?.state == MatchStateEnum.MATCH_LIVE -> presenter.getMatchWidthTeamStatistics(matchId, options)
            listener?.match?.state == MatchStateEnum.MATCH_ENDED -> presenter.getMatchWidthTeamStatistics(matchId, options)
            else -> presenter.getMatchTeamsStatistic(matchId, options)
        }
    }

    fun onAnalyticsScreen() {
        Analytics.screen(getScreenAnalytics())
    }

    override fun getScreenAnalytics(): Map<String, Any> {
        return Screen.MATCH.applyWithBiParams(matchId, "stats")
    }

    /**
     * Appends widgets for indexes 0 to 10 when both statistics models are present.
     */
    override fun onMatchWidthTeamStatistics(model: CommonMatchStatisticModel) {

        hideProgress()

        this.commonMatchStatisticModel = model

        // The order of the indexes sets the order of the widgets. For example, a filter of [2,0]
        // puts the match statistic before the events.
        getIndexes().forEach {

            model.run {

                // The block gets both models as non-null parameters, which addMatchStatistic and
                // the team widget helpers require.
                multiLet(model.matchStatisticModel, model.matchTeamsStatisticModel) { matchStatisticModel, matchTeamsStatisticModel ->
                    when (it) {
                        // Indexes outside 0 to 10 match no branch and add nothing.
                        0 -> addMatchEventsStatistic(model.matchEvents, widgetsList)
                        1 -> addMatchLineupWidgets(model.matchLineup, widgetsList)
                        2 -> addMatchStatistic(matchStatisticModel, widgetsList)
                        3 -> addHistory(matchTeamsStatisticModel, widgetsList)
                        4 -> addWidgetsLastMatches(matchTeamsStatisticModel, widgetsList)
                        5 -> addPlaceInTheLeague(matchTeamsStatisticModel, widgetsList)
                        6 -> addPopularOdds(model.popularOdds, widgetsList)
                        7 -> addTotalGoalsWidget(model.totalGoals, widgetsList)
                        8 -> addWidgetBestPlayers(matchTeamsStatisticModel, widgetsList)
                        9 -> addGoals(matchTeamsStatisticModel, widgetsList)
                        10 -> addConceded(matchTeamsStatisticModel, widgetsList)
                    }
                }
            }
        }

        // The adapter and layout manager are set on every callback, so a rebuild reattaches the
        // same adapter. setData then receives the whole accumulated list.
        rvStats.adapter = widgetAdapter
        rvStats.layoutManager = LinearLayoutManager(context)
        rvStats.isNestedScrollingEnabled = false
        widgetAdapter.setData(widgetsList)
    }

    /**
     * Used when the match has not started or has no state. Only the team widgets, indexes 3 to 10,
     * can appear here; indexes 0 to 2 match no branch and are skipped.
     */
    override fun onTeamsStatistic(model: CommonMatchStatisticModel) {

        hideProgress()

        this.commonMatchStatisticModel = model

        getIndexes().forEach {

            model.run {

                // When the team model is null, nothing is added and the adapter gets an empty
                // list.
                model.matchTeamsStatisticModel?.let { matchTeamsStatisticModel ->
                    when (it) {
                        3 -> addHistory(matchTeamsStatisticModel, widgetsList)
                        4 -> addWidgetsLastMatches(matchTeamsStatisticModel, widgetsList)
                        5 -> addPlaceInTheLeague(matchTeamsStatisticModel, widgetsList)
                        6 -> addPopularOdds(model.popularOdds, widgetsList)
                        7 -> addTotalGoalsWidget(model.totalGoals, widgetsList)
                        8 -> addWidgetBestPlayers(matchTeamsStatisticModel, widgetsList)
                        9 -> addGoals(matchTeamsStatisticModel, widgetsList)
                        10 -> addConceded(matchTeamsStatisticModel, widgetsList)
                    }
                }
            }
        }

        rvStats.adapter = widgetAdapter
        rvStats.layoutManager = LinearLayoutManager(context)
        rvStats.isNestedScrollingEnabled = false
        widgetAdapter.setData(widgetsList)
    }

    internal fun addMatchLineupWidgets(matchLineup: Pair<List<LineUpWidgetModel>, List<LineUpWidgetModel>>?, widgetsList: ArrayList<CommonMatchStatisticItem>) {
        // Main and reserve lineups become two separate items in that order, each added only if its
        // list is non-empty.
        matchLineup?.let {
            addLineupWidget(it.first, getString(R.string.main_lineup), widgetsList)
            addLineupWidget(it.second, getString(R.string.reserve_lineup), widgetsList)
        }
    }

    private fun addLineupWidget(it: List<LineUpWidgetModel>, name: String, widgetsList: ArrayList<CommonMatchStatisticItem>) {
        if (it.isNotEmpty()) {
            widgetsList.add(MatchLineUpWidgetItem(name, it))
        }
    }

    // Widget indexes from the saved filter; falls back to all widgets
    private fun getIndexes(): List<Int> {

        indexes.clear()

        // Parses the saved filter as a JSON array of ints; malformed text throws JSONException
        // here.
        val array = JSONArray(utils.filterIndex)

        // A filter of length 0 or exactly 10 falls back to all eleven indexes 0..10. Any other
        // length is used as given; for example, "[3,5]" gives only history and league place.
        if (array.length() > 0 && array.length() != 10) {
            for (index in 0 until array.length()) {
                indexes.add(array.getInt(index))
            }
        } else {
            indexes.addAll(0..10)
        }

        return indexes
    }

    override fun onScroll(posY: Float) {

        // ltStatistic is read with ?. because scroll events can arrive when the view is gone. For
        // example, posY 0.5 gives 68 − 14 = 54dp, converted to pixels.
        ltStatistic?.setPadding(0, (startMarginTopRecycler - diffMarginTop * posY).toInt(), 0, 0)
    }

    private fun addProgress() {

        // Inflated with no parent and tagged "progress" so that hideProgress can find it by tag.
        LayoutInflater.from(context).inflate(R.layout.item_statistic_progress, null, false).apply {
            tag = "progress"
            ltStatistic.addView(this)
        }
    }

    private fun hideProgress() {

        // findViewWithTag returns the first view with that tag, so each call removes one progress
        // view. Nothing happens when the layout is gone.
        ltStatistic?.findViewWithTag<View?>("progress")?.let { view -> ltStatistic.removeView(view) }
    }

    /**
     * An empty event list adds no widget.
     */
    internal fun addMatchEventsStatistic(matchEvents: List<MatchEventModel>, widgetsList: ArrayList<CommonMatchStatisticItem>) {
        if (matchEvents.isNotEmpty()) {
            widgetsList.add(MatchEventsItem(matchEvents))
        }
    }

    internal fun addPopularOdds(popularOdds: List<PopularOddsModel>, widgetsList: ArrayList<CommonMatchStatisticItem>) {
        if (popularOdds.isNotEmpty()) {
            widgetsList.add(PopularOddsItem(popularOdds))
        }
    }

    internal fun addTotalGoalsWidget(totalGoals: MatchStatisticTotalGoalsModel?, widgetsList: ArrayList<CommonMatchStatisticItem>) {
        totalGoals?.let {
            widgetsList.add(TotalGoalsItem(it))
        }
    }

    /**
     * Adds the home team (index 0) and then the away team (index 1) as separate items; a missing
     * team statistic skips only that team.
     */
    internal fun addWidgetsLastMatches(matchTeamsStatisticModel: MatchTeamsStatisticModel, widgetsList: ArrayList<CommonMatchStatisticItem>) {
        addWidgetLastMatches(matchTeamsStatisticModel.homeTeamStatistic, 0, widgetsList)
        addWidgetLastMatches(matchTeamsStatisticModel.awayTeamStatistic, 1, widgetsList)
    }

    internal fun addMatchStatistic(matchStatistic: MatchStatisticModel, widgetsList: ArrayList<CommonMatchStatisticItem>) {
        // The widget needs both teams; if either is null, no item is added.
        if (matchStatistic.homeTeam != null && matchStatistic.awayTeam != null) {
            widgetsList.add(MatchStatisticItem(matchStatistic))
        }
    }

    private fun addWidgetLastMatches(teamStatisticModel: TeamStatisticModel?, index: Int, widgetsList: ArrayList<CommonMatchStatisticItem>) {
        teamStatisticModel?.let {
            widgetsList.add(LastMatchesItem(index, it))
        }
    }

    internal fun addWidgetBestPlayers(matchTeamsStatisticModel: MatchTeamsStatisticModel, widgetsList: ArrayList<CommonMatchStatisticItem>) {
        // Both teams need non-empty player lists; a null list fails the == true check just as an
        // empty one does.
        if (matchTeamsStatisticModel.homeTeamStatistic?.playersStatistic?.isNotEmpty() == true && matchTeamsStatisticModel.awayTeamStatistic?.playersStatistic?.isNotEmpty() == true) {
            widgetsList.add(BestPlayersItem(matchTeamsStatisticModel))
        }
    }

    internal fun addGoals(matchTeamsStatisticModel: MatchTeamsStatisticModel, widgetsList: ArrayList<CommonMatchStatisticItem>) {
        // Same rule as best players, applied to the goal lists of both teams.
        if (matchTeamsStatisticModel.homeTeamStatistic?.goalsStatistic?.isNotEmpty() == true && matchTeamsStatisticModel.awayTeamStatistic?.goalsStatistic?.isNotEmpty() == true) {
            widgetsList.add(GoalsDelegateItem(matchTeamsStatisticModel))
        }
    }

    internal fun addConceded(matchTeamsStatisticModel: MatchTeamsStatisticModel, widgetsList: ArrayList<CommonMatchStatisticItem>) {
        // Same rule, applied to the conceded lists of both teams.
        if (matchTeamsStatisticModel.homeTeamStatistic?.concededStatistic?.isNotEmpty() == true && matchTeamsStatisticModel.awayTeamStatistic?.concededStatistic?.isNotEmpty() == true) {
            widgetsList.add(GoalsConcededItem(matchTeamsStatisticModel))
        }
    }

    internal fun addPlaceInTheLeague(matchTeamsStatisticModel: MatchTeamsStatisticModel, widgetsList: ArrayList<CommonMatchStatisticItem>) {


        // Needs tournament standings for both teams; otherwise no league place widget is added.
        if (matchTeamsStatisticModel.homeTeamStatistic?.tournamentStat != null && matchTeamsStatisticModel.awayTeamStatistic?.tournamentStat != null) {
            widgetsList.add(PlaceInTheLeagueItem(matchTeamsStatisticModel))
        }
    }

    internal fun addHistory(matchTeamsStatisticModel: MatchTeamsStatisticModel, widgetsList: ArrayList<CommonMatchStatisticItem>) {
        // Only the head-to-head statistic is checked here, not the team statistics.
        if (matchTeamsStatisticModel.playsStatistic != null) {
            widgetsList.add(HistoryItem(matchTeamsStatisticModel))
        }
    }

    /**
     * The lambdas are positional, so their order must match the adapter's constructor parameters.
     */
    private fun setAdapter() {

        widgetAdapter = MatchStatisticAdapter(listener?.match, childFragmentManager, {

            // Opens the match history screen with the match id and both team ids; a team id is
            // null when the match or team is missing.
            startActivity<HistoryMatchListActivity>(
                    "matchId" to matchId,
                    "homeTeamId" to listener?.match?.homeTeam?.teamId,
                    "awayTeamId" to listener?.match?.awayTeam?.teamId)

        }, {

            // This callback only logs the totals click.
            onAnalyticsEvent(Event.INFO.applyWithBiParams("click", getString(R.string.analytics_value_totals)), getScreenAnalytics())

        }, { tournamentNames, homeTeamId, awayTeamId, homeTournamentId, awayTournamentId ->

            startActivity<TableActivity>(
                    "homeTeamId" to homeTeamId,
                    "awayTeamId" to awayTeamId,
                    "tournamentNames" to tournamentNames,
                    "homeTournamentId" to homeTournamentId,
                    "awayTournamentId" to awayTournamentId
            )
        }, {

            // Switches the host to tab 0 and logs the click.
            listener?.setTab(0)
            onAnalyticsEvent(Event.INFO.applyWithBiParams("click", getString(R.string.analytics_value_top5coeff)), getScreenAnalytics())

        }, object : ExpandableCallback {

            // Expand events are received but ignored.
            override fun onExpandable(expand: Boolean) {

            }
        }, utils)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Reacts only to request code 2 with RESULT_OK. It rebuilds from the stored model, so
        // getIndexes reads the filter again.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (listener?.match?.state == MatchStateEnum.MATCH_LIVE || listener?.match?.state == MatchStateEnum.MATCH_ENDED) {
                commonMatchStatisticModel?.let {

                    // For live or ended matches, rebuilds only when both models are present.
                    // Otherwise the old widgets stay.
                    if (it.matchStatisticModel != null && it.matchTeamsStatisticModel != null) {
                        // Clearing both lists first keeps the callback from appending a second
                        // copy of every widget.
                        widgetsList.clear()
                        widgetAdapter.clear()
                        onMatchWidthTeamStatistics(it)
                    }
                }
            } else {
                commonMatchStatisticModel?.let {
                    widgetsList.clear()
                    widgetAdapter.clear()
                    // Runs the team-only callback for matches that are neither live nor ended.
                    onTeamsStatistic(it)
                }
            }
        }
    }

    fun setState(state: MatchStateEnum) {
        this.state = state
    }

    /**
     * Disposes the presenter's timer if it exists and is still active; otherwise it does nothing.
     */
    fun onStopUpdate() = presenter.timerDisposible?.let { if (!it.isDisposed) it.dispose() }

    fun onStartUpdate() {
        // Timed polling runs only when setState last set MATCH_LIVE.
        if (state == MatchStateEnum.MATCH_LIVE) {
            presenter.getStatisticMatchByTimer(matchId)
        }
    }

    companion object {
        /**
         * Creates the fragment with the match id stored under "match_id", which onCreate reads
         * back.
         */
        fun newInstance(id: String): MatchStatisticFragment {

            val args = Bundle()
            args.putString("match_id", id)

            val fragment = MatchStatisticFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Inner errors are ignored; the view does not change.
     */
    override fun onInnerError() {}

}
