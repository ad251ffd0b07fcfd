/*
 * Shows live matches grouped by tournament, with the user's subscribed matches gathered under a
 * favourites header at the top. onViewCreated fills the request option map, builds the adapter and
 * click handling, and starts the presenter. The presenter reports back through
 * onMatchListWithTournaments, the connection-error callback, the empty callback or the
 * closest-match callback. Odds arriving on the Centrifugo channel patch rows in place. The update
 * flag makes start and stop idempotent across onResume and onPause. Sticky EventBus events
 * received between onStart and onStop reload the list or mirror subscription changes from the
 * all-matches list. Local subscription changes are posted back as ChangeSubscribeFromLiveEvent.
 */
package com.valvorix.bi.fragment

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.text.format.DateFormat
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.valvorix.bi.R
import com.valvorix.bi.activity.MatchActivity
import com.valvorix.bi.adapter.MatchListAdapter
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.enums.SubscribeEnum
import com.valvorix.bi.event.ChangeSubscribeFromAllEvent
import com.valvorix.bi.event.ChangeSubscribeFromLiveEvent
import com.valvorix.bi.event.UpdateLiveEvent
import com.valvorix.bi.event.auth.AuthLiveFragmentEvent
import com.valvorix.bi.listeners.MatchCenterAdListener
import com.valvorix.bi.listeners.OnRefreshListener
import com.valvorix.bi.listeners.RateTypeChangedListener
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.FavoritesModel
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.model.OddsModel
import com.valvorix.bi.model.TournamentModel
import com.valvorix.bi.presenter.impl.MatchListWithTournamentPresenterImpl
import com.valvorix.bi.rxcentrifugo.event.MessageEvent
import com.valvorix.bi.ui.decoration.MatchListDecoration
import com.valvorix.bi.utils.ScreenUtils
import com.valvorix.bi.utils.TimeUtils
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.getColorFromAttribute
import com.valvorix.bi.utils.isAdAvailable
import com.valvorix.bi.view.LiveMatchListView
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_live.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject

@Suppress("UNCHECKED_CAST")
class LiveFragment : CentrifugoFragment(), LiveMatchListView, RateTypeChangedListener {

    /**
     * Set in onAttach only when the parent fragment implements MatchCenterAdListener; otherwise it
     * stays null and ad clicks and impressions are not forwarded.
     */
    private var adListener: MatchCenterAdListener? = null
    /**
     * Becomes true when the adapter's ad-ready callback fires; onResume checks it before reporting
     * an impression.
     */
    private var isAdReady = false
    /**
     * Ensures onAdShown is reported at most once per fragment instance.
     */
    private var isAdShown = false
    /**
     * True while the presenter is emitting; onStartUpdate and onStopUpdate check it so repeated
     * calls do nothing.
     */
    private var update: Boolean = false
    private lateinit var adapter: MatchListAdapter
    private lateinit var favoritesTitle: String
    override fun isLiveMatch(): Boolean = true
    /**
     * Query parameters passed to the presenter on each start; has_odds is rewritten before every
     * reload.
     */
    private val option = HashMap<String, String>()
    /**
     * Koin resolves the presenter on first access, passing this fragment as its "View" parameter.
     */
    val presenter by inject<MatchListWithTournamentPresenterImpl> { hashMapOf("View" to this) }

    override fun getLayoutResource(): Int = R.layout.fragment_live
    /**
     * Reads the ad placed under "arg_ad" by newInstance; it is null when the argument is missing
     * or is not an AdsModel.
     */
    private val adsModel: AdsModel? by lazy { arguments?.getParcelable<Parcelable>("arg_ad") as? AdsModel }

    override fun getCentrifugoChannel() = "public:bi:live_odds_line_1"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        adListener = parentFragment as? MatchCenterAdListener
    }

    override fun initManualReload() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        favoritesTitle = getString(R.string.tournament_favorite)

        option["include"] = "team,odds"
        option["is_live"] = "1"
        option["timezone"] = TimeUtils.getFormattedTimeZone()
        DateFormat.format("yyyyMMdd", Calendar.getInstance()).toString()

        llRefresh.setProgressViewOffset(true, ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(64))

        llRefresh.setColorSchemeColors(llRefresh.context.getColorFromAttribute(R.attr.colorActive))
        // Pull-to-refresh stays off until the first successful list arrives, and is switched off
        // again on a connection error.
        llRefresh.isEnabled = false
        llRefresh.setOnRefreshListener(object : OnRefreshListener(this) {
            override fun onRefresh() {
                super.onRefresh()
                onRestartUpdate()
            }
        })

        // The first lambda logs an ad click, using an empty provider when none is set, and
        // notifies the parent. The second lambda marks the ad as loaded for the onResume check.
        adapter = MatchListAdapter(utils, this, false, { adsModel ->
            onAnalyticsEvent(Event.AD_CLICK.applyWithBiParams(adsModel.provider
                    ?: "", "mc"), getScreenAnalytics())
            adListener?.onAdClicked()
        }, {
            isAdReady = true
        })
        rvData.layoutManager = LinearLayoutManager(activity)
        rvData.setHasFixedSize(true)
        rvData.adapter = adapter
        rvData.addItemDecoration(MatchListDecoration(rvData.context, ScreenUtils.dpToPx(8), utils))
        rvData.addOnItemTouchListener(object : OnItemChildClickListener() {
            override fun onSimpleItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Reads the row from this fragment's MatchListAdapter rather than from the
                // listener's untyped adapter parameter.
                val item = this@LiveFragment.adapter.getItem(position)
                when (view?.id) {
                    R.id.imgSubscribe -> {
                        if (item == null || item !is MatchModel) return
                        val match = item
                        val matchId = match.id

                        val homeTeamId = match.homeTeam?.teamId
                        val awayTeamId = match.awayTeam?.teamId

                        if (matchId != null) {
                            // The icon's activated state is the old subscribe state, so model and
                            // icon are flipped first. isSubscribeMatch still reflects the stored
                            // state. If a team subscription covers the match, the change is
                            // recorded as an exception instead. For example, subscribed with the
                            // home team followed: tapping adds an exception rather than
                            // unsubscribing.
                            match.subscribe = !view!!.isActivated
                            view.isActivated = !view.isActivated
                            if (!isSubscribeMatch(matchId, homeTeamId, awayTeamId)) {
                                if (isSubscribeOneOfTeams(homeTeamId, awayTeamId)) {
                                    removeException(matchId)
                                } else {
                                    subscribe(view as ImageView, match.id, SubscribeEnum.MATCH)
                                }
                            } else {
                                if (isSubscribeOneOfTeams(homeTeamId, awayTeamId)) {
                                    addException(matchId)
                                } else {
                                    unsubscribe(view as ImageView, match.id, SubscribeEnum.MATCH)
                                }
                            }
                            // Logs the new state after the flip: "1" for subscribed, "0" for
                            // unsubscribed.
                            onAnalyticsEvent(Event.SUBSCRIBE.applyWithThreeParams(matchId, "match", if (view.isActivated) "1" else "0"), getScreenAnalytics())
                        }
                    }
                    R.id.layoutTeams -> {
                        if (item is MatchModel) {
                            requireActivity().startActivity<MatchActivity>("match" to item)
                        }
                    }
                }
            }
        })
        // With no item animator, frequent odds updates redraw rows without change animations.
        rvData.itemAnimator = null
        rvData.setEmpty(ltEmpty)

        // The ad row is inserted only when an ad was passed in the arguments.
        adsModel?.let { adapter.setAd(it) }

        fabEmptyRetry.setOnClickListener { onRestartUpdate() }

        txtEmpty.text = getString(R.string.match_ended)

        txtEmptyInfo.text = getString(R.string.soon_match, 888)

        if (utils.matchesListFiltered) {
            option["has_odds"] = "1"
        } else {
            option["has_odds"] = "0"
        }
        // onResume calls onStartUpdate again right after this, but the update flag turns that
        // second call into a no-op.
        onStartUpdate()
    }

    override fun onDestroy() {
        presenter.dispose()
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        onAnalyticsScreen()

        // The impression counts only when the ad is available, the adapter reported it loaded, and
        // it was not already reported. If the ad loads after resume, it is reported on the next
        // resume.
        if (isAdAvailable(adsModel) && !isAdShown && isAdReady) {
            isAdShown = true
            adListener?.onAdShown()
        }

        onStartUpdate()
    }

    override fun onPause() {
        super.onPause()
        onStopUpdate()
    }

    /**
     * Rebuilds the whole adapter on each emission. Tournaments with no matches are dropped, and
     * subscribed matches, minus exceptions, are copied into the favourites header. For example,
     * tournaments with 3 and 0 matches yield one tournament row with 3 children.
     */
    override fun onMatchListWithTournaments(value: LinkedHashMap<TournamentModel, List<MatchModel>>, options: Map<String, String>) {
        val data = mutableListOf<MultiItemEntity>()

        val favMatches = mutableListOf<MatchModel>()

        if (rvData.isShowEmpty()) {
            rvData.hideEmpty()
        }
        for ((tournament, matchList) in value) {
            if (matchList.isNotEmpty()) {
                // Children must be attached as subItems for the expand loop below to find them.
                tournament.subItems = matchList
                data.add(tournament)
                for (match in matchList) {
                    if (isSubscribeMatchWithOutExceptions(match.id, match.homeTeam?.teamId, match.awayTeam?.teamId)) favMatches.add(match)
                }
            }
        }
        adapter.removeAll()
        if (favMatches.isNotEmpty()) {
            adapter.addDataToHead(favMatches, favoritesTitle)
        }
        adapter.addData(data)
        val size = adapter.data.size
        // Expands from the last index down so that children inserted after position i do not shift
        // the positions still to be visited.
        for (i in size - 1 downTo 0) {
            val any = adapter.data[i] as MultiItemEntity
            if (any is TournamentModel && any.hasSubItem()) {
                adapter.expand(i, true)
            }
        }

        // Favourites come only from data, so an empty data list always means an empty screen.
        if (data.isEmpty()) {
            onMatchListEmpty()
        }

        if (!llRefresh.isEnabled) llRefresh.isEnabled = true
        if (llRefresh.isRefreshing) llRefresh.isRefreshing = false
        if (rvData.visibility != View.VISIBLE) rvData.visibility = View.VISIBLE
        ltStatus.hideConnectionError()
    }

    /**
     * Stops polling. When rows are already shown and the adapter holds no full progress row, a
     * partial error banner keeps the list visible. Otherwise the list is hidden behind a full
     * error. Both retry buttons log the refresh and restart polling.
     */
    override fun onMatchListWithTournamentsConnectionError() {
        onStopUpdate()
        if (llRefresh.isRefreshing) llRefresh.isRefreshing = false
        if (rvData.isShowEmpty()) rvData.hideEmpty()
        llRefresh.isEnabled = false
        if (adapter.itemCount > 0 && !adapter.isShowProgress()) {
            ltStatus.showConnectionError(com.valvorix.bi.ConnectionError.PART, View.OnClickListener {
                onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), getScreenAnalytics())
                onRestartUpdate()
            })
        } else {
            if (rvData.visibility == View.VISIBLE) rvData.visibility = View.GONE
            ltStatus.showConnectionError(com.valvorix.bi.ConnectionError.FULL, View.OnClickListener {
                onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), getScreenAnalytics())
                onRestartUpdate()
            })
        }
    }

    override fun onMatchListEmpty() {
        ltStatus.hideConnectionError()
        rvData.showEmpty()
    }

    /**
     * Keeps the empty view on screen but replaces its hint with the time remaining until the next
     * match.
     */
    override fun onClosestMatchTime(utcTime: Long) {
        ltStatus.hideConnectionError()
        rvData.showEmpty()
        txtEmptyInfo.text = getString(R.string.time_till_match, TimeUtils.showTimeTo(resources, utcTime))
    }

    fun getAdditional(): View? = vAdditional

    private fun onStopUpdate() {
        if (isUpdate()) {
            update = false
            presenter.stopEmitting()
        }
    }

    /**
     * Stopping first is needed because onStartUpdate does nothing while the update flag is set;
     * this forces a fresh request with the current options.
     */
    private fun onRestartUpdate() {
        ltStatus.hideConnectionError()
        onStopUpdate()
        onStartUpdate()
    }

    private fun onStartUpdate() {
        if (!isUpdate()) {
            // The flag is set before the call, so a start triggered again during the request is
            // ignored.
            update = true
            presenter.getLiveMatchListByTimerImmediately(208, option)
        }
    }

    private fun isUpdate() = update

    override fun onAnalyticsScreen() {
        Analytics.screen(getScreenAnalytics())
    }

    override fun getScreenAnalytics(): Map<String, Any> {
        return Screen.MATCHES.applyWithParam("live")
    }

    /**
     * Sticky events are removed once handled so they are not delivered again at the next register
     * in onStart. After a logout the list is cleared and reloaded with the current filter.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onLogoutEvent(event: AuthLiveFragmentEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        adapter.removeAll()

        if (utils.matchesListFiltered) {
            option["has_odds"] = "1"
        } else {
            option["has_odds"] = "0"
        }
        onRestartUpdate()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onUpdateLiveEvent(event: UpdateLiveEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        adapter.removeAll()
        showProgress()

        if (utils.matchesListFiltered) {
            option["has_odds"] = "1"
        } else {
            option["has_odds"] = "0"
        }
        onRestartUpdate()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onChangeSubscribeFromAllEvent(event: ChangeSubscribeFromAllEvent) {
        adapter.changeSubscribe(event.matchId, event.subscribe)
        if (event.subscribe) {
            addFavorite(event.matchId)
        } else {
            removeFavorite(event.matchId)
        }
        EventBus.getDefault().removeStickyEvent(event)
    }

    /**
     * Scans every adapter entry and updates each MatchModel whose id equals matchId, redrawing
     * only the changed positions. A null matchId matches only rows with a null id.
     */
    private fun setNotificationMatch(matchId: String?, subscribe: Boolean) {
        for (pos in 0 until adapter.list.size) {
            val baseItem = adapter.list[pos] as MultiItemEntity
            if (baseItem is MatchModel) {
                val item = baseItem
                if (item.id == matchId) {
                    item.subscribe = subscribe
                    adapter.notifyItemChanged(pos)
                }
            }
        }
    }

    /**
     * Does nothing when the match is not currently in the adapter.
     */
    private fun removeFavorite(matchId: String) {
        val matchModel = adapter.getItemById(matchId) ?: return
        adapter.removeItemFromHead(matchModel)
    }

    /**
     * Does nothing unless the adapter holds a MatchModel with this id.
     */
    private fun addFavorite(matchId: String) {
        val matchModel = adapter.getItemById(matchId) ?: return
        if (matchModel is MatchModel) {
            adapter.addItemToHead(matchModel, favoritesTitle)
        }
    }

    /**
     * models must be non-empty, since first() throws otherwise. The id comes from matchId here,
     * while removal below strips the "match-" prefix from id.
     */
    override fun onAddToFavoritesList(view: View?, type: SubscribeEnum, models: List<FavoritesModel>) {
        super.onAddToFavoritesList(view, type, models)
        val matchId = models.first().matchId ?: return
        addFavorite(matchId)
        val matchModel = adapter.getItemById(matchId)
        EventBus.getDefault().postSticky(ChangeSubscribeFromLiveEvent(matchModel as? MatchModel, true))
    }

    override fun onRemoveFromFavoritesList(view: View?, type: SubscribeEnum, models: List<FavoritesModel>) {
        super.onRemoveFromFavoritesList(view, type, models)
        // For an id such as "match-42", the prefix is stripped to "42" before looking up the
        // adapter row.
        val matchId = models.first().id ?: return
        removeFavorite(UtilsFunctions.removePrefixFromId(matchId, "match-"))
        setNotificationMatch(UtilsFunctions.removePrefixFromId(matchId, "match-"), false)
        val matchModel = adapter.getItemById(UtilsFunctions.removePrefixFromId(matchId, "match-"))
        EventBus.getDefault().postSticky(ChangeSubscribeFromLiveEvent(matchModel as? MatchModel, false))
    }

    /**
     * An exception means a followed team no longer covers this match, so the icon turns off and
     * the other list is told the match is unsubscribed.
     */
    override fun addException(matchId: String) {
        super.addException(matchId)
        setNotificationMatch(matchId, false)
        val matchModel = adapter.getItemById(matchId)
        EventBus.getDefault().postSticky(ChangeSubscribeFromLiveEvent(matchModel as? MatchModel, false))
    }

    /**
     * Removing an exception restores team coverage, so the icon turns on and the other list is
     * told the match is subscribed.
     */
    override fun removeException(matchId: String) {
        super.removeException(matchId)
        setNotificationMatch(matchId, true)
        val matchModel = adapter.getItemById(matchId)
        EventBus.getDefault().postSticky(ChangeSubscribeFromLiveEvent(matchModel as? MatchModel, true))
    }

    override fun onStart() {
        super.onStart()
        // Registration follows onStart and onStop, so sticky events posted while stopped are
        // delivered on the next start.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun showProgress(show: Boolean) {
        // Shows the adapter's full progress row.
        adapter.showProgress()
    }

    override fun hideProgress(hide: Boolean) {
        // A full progress row is cleared together with all data, while a short progress row is
        // removed alone.
        if (adapter.isShowProgress()) {
            adapter.removeAll()
        } else if (adapter.isShowShortProgress()) {
            adapter.removeShortProgress()
        }
    }

    companion object {
        /**
         * Packs the optional ad into the "arg_ad" argument read by adsModel.
         */
        fun newInstance(model: AdsModel?): LiveFragment {
            val fragment = LiveFragment()
            val bundle = Bundle()
            bundle.putParcelable("arg_ad", model)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDataMessageEvent(event: MessageEvent) {
        val list = arrayListOf<OddsModel>()
        if (event.messageBody.data != null) {
            val result = event.messageBody.data?.getAsJsonArray("result")
            if (result != null) {
                for (jsonElement in result) {
                    val oddEntry = gson.fromJson(jsonElement, OddsModel::class.java)
                    list.add(oddEntry)
                }
            }
        }
        if (list.isNotEmpty()) {
            adapter.updateOdds(list)
        }

    }

    /**
     * Forwards the new rate type to the adapter so it can redraw odds in that format.
     */
    override fun notifyRateTypeChanged(type: String) {
        adapter.notifyRateTypeChanged(type)
    }

    /**
     * Sets has_odds from the caller's flag rather than from utils, then restarts polling so the
     * new filter is requested.
     */
    fun reloadMatches(hasOdds: Boolean) {
        if (hasOdds) {
            option["has_odds"] = "1"
        } else {
            option["has_odds"] = "0"
        }
        onRestartUpdate()
    }

}
