/*
 * Shows one day's matches under a horizontal seven-day calendar strip and loads that day's list
 * through the presenter. The strip is backed by `dateList`, which runs from two years before today
 * to two years after, plus three padding days at each end. Indices into that list are the shared
 * coordinate for `todayPosition`, `choosePosition` and the centre item. When the strip stops
 * scrolling, a delayed runnable loads the centred day. If the user has subscribed matches or
 * teams, favourites are requested first, and their callback then requests the full list. Presenter
 * callbacks, sticky EventBus events (received between `onStart` and `onStop`) and subscribe
 * actions keep the adapter, the empty view, swipe refresh, the connection error layout and the
 * favourites header in step.
 */
package com.valvorix.bi.fragment

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.format.DateFormat
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.valvorix.bi.ConnectionError
import com.valvorix.bi.R
import com.valvorix.bi.activity.MatchActivity
import com.valvorix.bi.adapter.CalendarAdapter
import com.valvorix.bi.adapter.MatchListAdapter
import com.valvorix.bi.adapter.callback.CalendarCallback
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.enums.SubscribeEnum
import com.valvorix.bi.event.ChangeSubscribeFromAllEvent
import com.valvorix.bi.event.ChangeSubscribeFromLiveEvent
import com.valvorix.bi.event.UpdateMatchListEvent
import com.valvorix.bi.event.auth.AuthMatchListFragmentEvent
import com.valvorix.bi.holders.CalendarHolder
import com.valvorix.bi.listeners.MatchCenterAdListener
import com.valvorix.bi.listeners.OnRefreshListener
import com.valvorix.bi.listeners.RateTypeChangedListener
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.FavoritesModel
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.model.TournamentModel
import com.valvorix.bi.presenter.impl.MatchListWithTournamentPresenterImpl
import com.valvorix.bi.ui.SupportRecyclerView
import com.valvorix.bi.ui.calendar.horizontal.CustomLayoutManager
import com.valvorix.bi.ui.calendar.horizontal.GravitySnapHelper
import com.valvorix.bi.ui.calendar.picker.BottomSheetDatePickerDialog
import com.valvorix.bi.ui.calendar.picker.BottomSheetDialogCloseListener
import com.valvorix.bi.ui.calendar.picker.DatePickerDialog
import com.valvorix.bi.ui.decoration.MatchListDecoration
import com.valvorix.bi.ui.layout.StatusLayout
import com.valvorix.bi.utils.ScreenUtils
import com.valvorix.bi.utils.TimeUtils
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.animation.AnimationUtils
import com.valvorix.bi.utils.getColorFromAttribute
import com.valvorix.bi.utils.getFullWideViewWidth
import com.valvorix.bi.utils.isAdAvailable
import com.valvorix.bi.view.FavoriteMatchListView

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.abs

import kotlinx.android.synthetic.main.fragment_match_list.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import org.koin.android.ext.android.inject

/**
 * Acts as the presenter's `FavoriteMatchListView` and passes rate type changes straight to the
 * match adapter.
 */
class MatchListFragment : SubscribeFragment(), FavoriteMatchListView, RateTypeChangedListener {

    /**
     * Resolved lazily by Koin on first use, with this fragment passed under the "View" parameter
     * so the presenter can call back into it.
     */
    private val presenter: MatchListWithTournamentPresenterImpl by inject(parameters = { mapOf("View" to this) })

    /**
     * Index of today in `dateList`, set in `onViewCreated`. Days at or after it count as today or
     * future, which decides the odds requests and the `has_odds` value.
     */
    private var todayPosition: Int = 0
    /**
     * Index of the day whose matches are loaded. It starts at `todayPosition` and is updated
     * whenever the strip settles.
     */
    private var choosePosition: Int = 0
    /**
     * Debounces strip loads and delays the tour and app-link date. Runnables are removed in
     * `onDestroyView` and `onDetach`.
     */
    private val handler = Handler()
    /**
     * Today minus two years, set in `onViewCreated`. Its year is the lower bound of the picker's
     * year range.
     */
    private lateinit var startDate: Calendar

    /**
     * Query parameters for the full list: include, tournament_id, timezone and `has_odds`, which
     * `applyOddsParams` rewrites per day.
     */
    private val requestOption = HashMap<String, String>()
    /**
     * Query parameters for the favourites request. "id" and "team_id" are kept in step with the
     * subscription sets by `updateFavoriteOption`.
     */
    private val favoriteOption = HashMap<String, String>()
    /**
     * The loaded day as a yyyyMMdd string. It is passed to every presenter request and reused by
     * the event handlers.
     */
    private lateinit var currentDate: String
    private lateinit var matchListAdapter: MatchListAdapter
    private lateinit var calendarAdapter: CalendarAdapter
    /**
     * Day the strip should centre on. It is read once while the dialog field is built, so the
     * picker opens on the date at construction.
     */
    private var selectedDay = Calendar.getInstance()
    /**
     * Read lazily from the arguments under "arg_ad", the key written by `newInstance`.
     */
    private val adsModel: AdsModel? by lazy { arguments?.getParcelable<AdsModel>("arg_ad") }
    /**
     * Together with `isAdReady`, makes `onResume` report the ad to `adListener` at most once, and
     * only after the adapter has signalled it is ready.
     */
    private var isAdShown: Boolean = false
    private var isAdReady: Boolean = false
    /**
     * Date string in yyyyMMdd form. It is stored here so it can be applied once the view exists,
     * if it arrives before `onViewCreated`.
     */
    private var dateFromAppLink: String? = null
    /**
     * Set when a day is chosen in the picker, so the next `pushPresenterByCalendar` skips the
     * horizontal-calendar analytics event once and then clears the flag.
     */
    private var fromCalendar = false
    private lateinit var favoritesTitle: String
    /**
     * Parses app-link dates in yyyyMMdd form.
     */
    private val simpleDateFormat: SimpleDateFormat by lazy {
        SimpleDateFormat("yyyyMMdd", Locale.getDefault())
    }
    /**
     * One entry per calendar day, filled in order, so an index difference equals a day difference.
     */
    private val dateList: ArrayList<Date> = ArrayList()

    /**
     * Today plus two years. Its year is the upper bound of the picker's year range.
     */
    private lateinit var endDate: Calendar

    /**
     * Non-null only when the parent fragment implements `MatchCenterAdListener`.
     */
    private var adListener: MatchCenterAdListener? = null

    /**
     * The runnable reads `dateFromAppLink` when it runs, so repeated calls within 1.5 s apply only
     * the last date. When the fragment is not added yet, `onViewCreated` schedules it instead.
     */
    fun setDateFromAppLink(date: String) {
        dateFromAppLink = date
        if (isAdded) {
            handler.removeCallbacks(applyAppLinkDate)
            handler.postDelayed(applyAppLinkDate, 1500)
        }
    }

    /**
     * Switches the parent pager to its first page, shows `ltLeft` or `ltRight` when `selectedDay`
     * is more than three days from today, then scrolls the strip toward `selectedDay`. Moving
     * backward targets three items before the chosen day and moving forward targets three after
     * it, matching the three-item offset in `getPositionOfCenterItem`. The scroll listener then
     * loads the day.
     */
    private fun calendarAnimation() {
        val fragment = getParentFragment()
        // Does nothing if there is no parent view or no pager with that id.
        fragment?.view?.findViewById<ViewPager?>(R.id.pager)?.currentItem = 0

        val chosePosition = calendarAdapter.getPosition(selectedDay)
        // A target later than today fades in `ltLeft` and hides `ltRight`; an earlier target does
        // the reverse, matching the sides `onScrolled` uses for each direction.
        if (isOutOfRangeCurrentWeek(chosePosition)) {
            if (isMoreCurrentWeek(chosePosition)) {
                AnimationUtils.animationFadeIn(ltLeft, 150)
                if (isVisibleView(ltRight)) {
                    AnimationUtils.animationFadeOut(ltRight, 150)
                }
            } else {
                AnimationUtils.animationFadeIn(ltRight, 150)
                if (isVisibleView(ltLeft)) {
                    AnimationUtils.animationFadeOut(ltLeft, 150)
                }
            }
        }
        // `getPositionOfCenterItem` returns -1 when no item is fully visible, which always takes
        // the else branch.
        if (getPositionOfCenterItem() > chosePosition) {
            if (isLongAwayPosition(absBetweenPositions(getPositionOfCenterItem(), chosePosition))) {
                // For jumps over ten items, it first jumps without animation so only about ten
                // items are animated. Example: centre 100, target 40. The distance is 60, so it
                // jumps to 47 and then smooth-scrolls to 37.
                rvCalendar.scrollToPosition(chosePosition - 3 + 10)
            }
            rvCalendar.smoothScrollToPosition(chosePosition - 3)
        } else {
            if (isLongAwayPosition(absBetweenPositions(getPositionOfCenterItem(), chosePosition))) {
                rvCalendar.scrollToPosition(chosePosition + 3 - 10)
            }
            rvCalendar.smoothScrollToPosition(chosePosition + 3)
        }
    }

    /**
     * Strings that cannot be parsed are ignored and the strip stays where it is.
     */
    internal fun setDateInCalendar(date: String) {
        val parsedDate = try {
            simpleDateFormat.parse(date)
        } catch (e: ParseException) {
            return
        }
        val calendar = Calendar.getInstance()
        calendar.time = parsedDate
        selectedDay = calendar

        calendarAnimation()
    }

    /**
     * Each call posts `InitTourRunnable`, which holds this fragment, 500 ms later. `rvData`'s
     * recycler listener calls it for every recycled row.
     */
    fun initTour() {
        handler.postDelayed(initTour, 500)
    }

    private val initTour = InitTourRunnable(this)

    /**
     * Only acts while added. `hasDialog` stays true until the close listener set in
     * `onViewCreated` clears it. The year range is applied after `show`, from `startDate` and
     * `endDate`, which `onViewCreated` has initialised.
     */
    fun showDialog() {
        if (isAdded) {
            onAnalyticsEvent(Event.CALENDAR.applyWithBiParams(getString(R.string.analytics_event_calendar_small), getString(R.string.analytics_value_click)), getScreenAnalytics())
            hasDialog = true
            dialog.show(childFragmentManager, "MatchListFragment")
            dialog.setYearRange(startDate.get(Calendar.YEAR), endDate.get(Calendar.YEAR))
        }
    }

    /**
     * On a picked date, it logs the date, marks `fromCalendar` and scrolls the strip. The data
     * load comes from the scroll listener, not from this callback.
     */
    private val dialog = BottomSheetDatePickerDialog.newInstance(object : DatePickerDialog.OnDateSetListener {
        override fun onDateSet(dialog: DatePickerDialog, date: Calendar) {
            fromCalendar = true
            onAnalyticsEvent(Event.CALENDAR.applyWithBiParams(getString(R.string.analytics_event_calendar_small), DateFormat.format("yyyy-MM-dd", date).toString()), getScreenAnalytics())
            selectedDay = date
            calendarAnimation()
        }
    }, selectedDay.get(Calendar.YEAR),
            selectedDay.get(Calendar.MONTH),
            selectedDay.get(Calendar.DAY_OF_MONTH))

    /**
     * Posted 400 ms after the strip goes idle and re-posted on each idle, so only the last settle
     * within that window triggers a load.
     */
    private val updateMatchList = Runnable {
        pushPresenterByCalendar(choosePosition)
    }

    /**
     * Reads the field at run time, so it uses the most recent app-link date.
     */
    private val applyAppLinkDate = Runnable {
        dateFromAppLink?.let { setDateInCalendar(it) }
    }

    /**
     * Hides the error and reloads `choosePosition` with the same branching as `refreshMatches`,
     * without recomputing `has_odds`.
     */
    private val retryClickListener = View.OnClickListener {
        onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), getScreenAnalytics())
        requireView().findViewById<StatusLayout>(R.id.ltStatus).hideConnectionError()
        val date = calendarAdapter.getItem(choosePosition)
        if (date != null) {
            currentDate = formateDate(date)
            if (isFavoritesNotEmpty()) {
                updateFavoriteOption()
                presenter.getFavoritesMatchList(currentDate, 208, favoriteOption)
            } else {
                // True when the chosen day is today or later. Those days load with odds; past days
                // load with tournaments.
                if (todayPosition <= choosePosition) {
                    presenter.getMatchListWithOdds(currentDate, 208, requestOption)
                } else {
                    presenter.getMatchListWithTournament(currentDate, 208, requestOption)
                }
            }
        }
    }

    /**
     * Public flag: true from `showDialog` until the picker's close listener runs.
     */
    var hasDialog = false

    /**
     * Outside today ±3 days. Example: with `todayPosition` 733, positions 730 to 736 are inside
     * and 729 or 737 are outside.
     */
    private fun isOutOfRangeCurrentWeek(position: Int) = todayPosition - 3 > position || todayPosition + 3 < position

    private fun isMoreCurrentWeek(position: Int) = position > todayPosition

    private fun isVisibleView(view: View) = view.visibility == View.VISIBLE

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A safe cast, so a parent that is not a `MatchCenterAdListener` leaves the listener null.
        adListener = parentFragment as? MatchCenterAdListener
    }

    override fun getLayoutResource(): Int = R.layout.fragment_match_list

    /**
     * Logs the screen on each resume. The ad is reported to the parent once it is available and
     * ready and has not been reported yet; if it is not ready now, a later resume reports it.
     */
    override fun onResume() {
        super.onResume()
        onAnalyticsScreen()
        if (isAdAvailable(adsModel)) {
            if (!isAdShown) {
                if (isAdReady) {
                    isAdShown = true
                    adListener?.onAdShown()
                }
            }
        }
    }

    /**
     * Builds the request parameters, the date strip, the match list, the listeners and the first
     * load, in that order. The adapters must exist before the first presenter request, whose
     * callbacks use them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        favoritesTitle = getString(R.string.tournament_favorite)
        // Today in yyyyMMdd form, the date of the first load.
        currentDate = DateFormat.format("yyyyMMdd", Calendar.getInstance()).toString()

        requestOption["include"] = "team,odds"
        // "default" is the initial `tournament_id`. `getMatchListForTournament` overrides it only
        // on a copy of the map.
        requestOption["tournament_id"] = "default"
        requestOption["timezone"] = TimeUtils.getFormattedTimeZone()
        favoriteOption["include"] = "team,odds"
        updateFavoriteOption()

        val today = Calendar.getInstance()

        // The field keeps today plus two years for the picker. The local `endDate` below adds the
        // padding.
        endDate = Calendar.getInstance()
        endDate.add(Calendar.YEAR, 2)

        startDate = today.clone() as Calendar
        startDate.add(Calendar.YEAR, -2)

        // Calendar strip covers the range plus three padding days on each side
        val currDate = GregorianCalendar()
        currDate.time = startDate.time
        currDate.add(Calendar.DATE, -3)
        var date = currDate.time

        currDate.time = endDate.time
        currDate.add(Calendar.DATE, 3)
        // Shadows the field: the padded last day of the strip.
        val endDate = currDate.time

        // The end is inclusive. Each step adds one calendar day through `Calendar`, so every day
        // appears exactly once.
        while (!date.after(endDate)) {
            dateList.add(date)
            currDate.time = date
            currDate.add(Calendar.DATE, 1)
            date = currDate.time
        }
        // Days from `startDate` to today, plus the three padding days. Example: a 730-day gap
        // gives index 733.
        todayPosition = TimeUnit.MILLISECONDS.toDays(Math.abs(today.timeInMillis - startDate.timeInMillis)).toInt() + 3
        choosePosition = todayPosition

        // Both side controls show today's day of month, since they lead back to today.
        val dateNumber = today.get(Calendar.DAY_OF_MONTH).toString()
        requireView().findViewById<View>(R.id.txtLeft).findViewById<TextView>(R.id.txtDate).text = dateNumber
        requireView().findViewById<View>(R.id.txtRight).findViewById<TextView>(R.id.txtDate).text = dateNumber

        val gravitySnapHelper = GravitySnapHelper(Gravity.START)
        gravitySnapHelper.attachToRecyclerView(requireView().findViewById(R.id.rvCalendar))

        requireView().findViewById<SwipeRefreshLayout>(R.id.llRefresh).setProgressViewOffset(true, ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(64))
        requireView().findViewById<SwipeRefreshLayout>(R.id.llRefresh).setColorSchemeColors(llRefresh.context.getColorFromAttribute(R.attr.colorActive))
        // Stays disabled until `onMatchListWithTournaments` first delivers data.
        requireView().findViewById<SwipeRefreshLayout>(R.id.llRefresh).isEnabled = false
        // The refresh gesture reloads the currently chosen day through `refreshMatches`.
        requireView().findViewById<SwipeRefreshLayout>(R.id.llRefresh).setOnRefreshListener(object : OnRefreshListener(this) {
            override fun onRefresh() {
                super.onRefresh()
                refreshMatches()
            }
        })

        val padding = requireActivity().dip(16)
        // A seventh of this width is passed to `CalendarAdapter`, so seven day cells span the
        // available width.
        val currentWidth = getFullWideViewWidth(activity, padding)

        calendarAdapter = CalendarAdapter(
                todayPosition,
                currentWidth / 7,
                dateList,
                0,
                object : CalendarCallback() {
                    // Scrolls the tapped day toward the centre with the same ±3 offset as
                    // `calendarAnimation`. Loading happens when the scroll goes idle.
                    override fun onClick(holder: CalendarHolder) {
                        val position = holder.adapterPosition
                        if (getPositionOfCenterItem() > position) {
                            rvCalendar.smoothScrollToPosition(position - 3)
                        } else {
                            rvCalendar.smoothScrollToPosition(position + 3)
                        }
                    }
                })

        requireView().findViewById<RecyclerView>(R.id.rvCalendar).adapter = calendarAdapter
        requireView().findViewById<RecyclerView>(R.id.rvCalendar).setHorizontalScrollBarEnabled(false)
        requireView().findViewById<RecyclerView>(R.id.rvCalendar).layoutManager = CustomLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // Putting `todayPosition` − 3 first makes today the centre item.
        requireView().findViewById<RecyclerView>(R.id.rvCalendar).scrollToPosition(todayPosition - 3)

        requireView().findViewById<RecyclerView>(R.id.rvCalendar).addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(rv: RecyclerView, newState: Int) {
                // Only a settled strip selects a day. The centre item becomes `selectedDay` and
                // `choosePosition`, and any pending load is replaced by one 400 ms later.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val position = getPositionOfCenterItem()
                    val date = calendarAdapter.getItem(position)
                    selectedDay.time = date
                    choosePosition = position
                    handler.removeCallbacks(updateMatchList)
                    handler.postDelayed(updateMatchList, 400)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition()
                val lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition()
                // While today is fully visible, both side controls fade out. Otherwise one is
                // faded in based on the scroll direction, and only if neither is showing already.
                if (!(firstVisibleItem <= todayPosition && lastVisibleItem >= todayPosition)) {
                    if (dx < 0) {
                        if (ltRight.visibility != View.VISIBLE) {
                            if (ltLeft.visibility != View.VISIBLE) {
                                AnimationUtils.animationFadeIn(ltRight, 150)
                            }
                        }
                    } else {
                        if (ltLeft.visibility != View.VISIBLE) {
                            if (ltRight.visibility != View.VISIBLE) {
                                AnimationUtils.animationFadeIn(ltLeft, 150)
                            }
                        }
                    }
                } else {
                    if (ltLeft.visibility != View.GONE)
                        AnimationUtils.animationFadeOut(ltLeft, 150)
                    if (ltRight.visibility != View.GONE)
                        AnimationUtils.animationFadeOut(ltRight, 150)

                }
            }
        })

        // Returns the strip to today. When more than ten days away, it first jumps to ten days
        // after today, then animates back so today ends in the centre.
        ltLeft.setOnClickListener {
            val centrePosition = absBetweenPositions(todayPosition, getPositionOfCenterItem())
            if (isLongAwayPosition(centrePosition)) {
                requireView().findViewById<RecyclerView>(R.id.rvCalendar).scrollToPosition(todayPosition + 10)
            }
            requireView().findViewById<RecyclerView>(R.id.rvCalendar).smoothScrollToPosition(todayPosition - 3)
        }

        // The mirror of `ltLeft`: it jumps to ten days before today if far away, then animates
        // forward so today is centred.
        ltRight.setOnClickListener {
            val centrePosition = absBetweenPositions(todayPosition, getPositionOfCenterItem())
            if (isLongAwayPosition(centrePosition)) {
                requireView().findViewById<RecyclerView>(R.id.rvCalendar).scrollToPosition(todayPosition - 10)
            }
            requireView().findViewById<RecyclerView>(R.id.rvCalendar).smoothScrollToPosition(todayPosition + 3)
        }

        // The sponsor click logs the ad provider (empty when null) and notifies the parent.
        // `isAdReadyListener` sets the flag that `onResume` checks.
        matchListAdapter = MatchListAdapter(
                utils = utils,
                fragmentView = this,
                showAds = UtilsFunctions.isShowAds(),
                openSponsorLinkListener = { ad ->
                    onAnalyticsEvent(Event.AD_CLICK.applyWithBiParams(ad.provider
                            ?: "", "mc"), getScreenAnalytics())
                    adListener?.onAdClicked()
                }, isAdReadyListener = {
            isAdReady = true
        })

        matchListAdapter.setOnItemChildClickListener { _, view, position ->
            val match = matchListAdapter.getItem(position)
            // Taps on the teams area open `MatchActivity` with the model. Taps on the subscribe
            // icon toggle the subscription for matches with an id.
            when (view?.id) {
                R.id.layoutTeams -> {
                    if (match != null && match is MatchModel) {
                        requireActivity().startActivity<MatchActivity>(
                                "match" to match
                        )
                    }
                }
                R.id.imgSubscribe -> {
                    if (match != null && match is MatchModel) {
                        val matchId = match.id
                        if (matchId != null) {
                            // The model and the icon are flipped before the subscription call, so
                            // the analytics below records the new state.
                            match.subscribe = !view.isActivated
                            view.isActivated = !view.isActivated
                            // When the match counts as subscribed and one of its teams is
                            // subscribed, the match is added as an exception to the team
                            // subscription; otherwise it is unsubscribed. In the other branch, a
                            // team subscription gets its exception removed; otherwise the match is
                            // subscribed.
                            if (isSubscribeMatch(match.id, match.homeTeam?.teamId, match.awayTeam?.teamId)) {
                                if (isSubscribeOneOfTeams(match.homeTeam?.teamId, match.awayTeam?.teamId)) {
                                    addException(matchId)
                                } else {
                                    unsubscribe(view, match.id, SubscribeEnum.MATCH)
                                }
                            } else {
                                if (isSubscribeOneOfTeams(match.homeTeam?.teamId, match.awayTeam?.teamId)) {
                                    removeException(matchId)
                                } else {
                                    subscribe(view, match.id, SubscribeEnum.MATCH)
                                }
                            }
                            onAnalyticsEvent(
                                    (Event.SUBSCRIBE.applyWithThreeParams(matchId, "match", if (view.isActivated) "1" else "0")),
                                    getScreenAnalytics())
                        }
                    }
                }
            }
        }

        requireView().findViewById<SupportRecyclerView>(R.id.rvData).layoutManager = LinearLayoutManager(activity)
        rvData.setHasFixedSize(true)
        requireView().findViewById<SupportRecyclerView>(R.id.rvData).adapter = matchListAdapter
        requireView().findViewById<SupportRecyclerView>(R.id.rvData).addItemDecoration(
                MatchListDecoration(
                        rvData.context,
                        ScreenUtils.dpToPx(8),
                        utils
                )
        )

        // No item animator, so `notifyItemChanged` in the in-place update redraws rows without
        // change animations.
        rvData.itemAnimator = null

        adsModel?.let {
            matchListAdapter.setAd(it)
        }

        // `ltEmpty` becomes the view shown by `showEmpty` and hidden by `hideEmpty`.
        requireView().findViewById<SupportRecyclerView>(R.id.rvData).setEmpty(requireView().findViewById<LinearLayout>(R.id.ltEmpty))
        fabEmptyRetry.setOnClickListener(retryClickListener)
        txtEmpty.text = getString(R.string.no_matches_today)
        txtEmptyInfo.text = getString(R.string.please_select_other_day)
        // Sets `has_odds` for today before the first request is sent.
        applyOddsParams(todayPosition)

        // Subscribed matches or teams make the favourites request first. Its callbacks then
        // request the full list.
        if (isFavoritesNotEmpty()) {
            updateFavoriteOption()
            presenter.getFavoritesMatchList(currentDate, 208, favoriteOption)
        } else {
            presenter.getMatchListWithOdds(currentDate, 208, requestOption)
        }

        requireView().findViewById<SupportRecyclerView>(R.id.rvData).setRecyclerListener(object : RecyclerView.RecyclerListener {
            override fun onViewRecycled(it: RecyclerView.ViewHolder) {
                initTour()
            }
        })

        dialog.setOnCloseListener(object : BottomSheetDialogCloseListener {
            override fun onClose() {
                hasDialog = false
            }
        })

        // Covers a date set before the view existed. It is applied 1.5 s later.
        dateFromAppLink?.let {
            handler.removeCallbacks(applyAppLinkDate)
            handler.postDelayed(applyAppLinkDate, 1500)
        }
    }

    /**
     * Called by swipe refresh. It recomputes `has_odds` for the chosen day, then loads favourites
     * if any, else the odds list for today or later and the tournament list for past days.
     */
    fun refreshMatches() {
        val date = calendarAdapter.getItem(choosePosition)
        applyOddsParams(choosePosition)
        if (date != null) {
            currentDate = formateDate(date)
            if (isFavoritesNotEmpty()) {
                updateFavoriteOption()
                presenter.getFavoritesMatchList(currentDate, 208, favoriteOption)
            } else {
                if (todayPosition <= choosePosition) {
                    presenter.getMatchListWithOdds(currentDate, 208, requestOption)
                } else {
                    presenter.getMatchListWithTournament(currentDate, 208, requestOption)
                }
            }
        }
    }

    private fun applyOddsParams(position: Int) {
        // "0" for past days or when the list is not filtered, else "1". Example: with
        // `todayPosition` 733, position 732 always gives "0".
        val hasOddOption = if (position < todayPosition || !utils.matchesListFiltered) "0" else "1"
        favoriteOption["has_odds"] = hasOddOption
        requestOption["has_odds"] = hasOddOption
    }

    internal fun getMatchCenterFragment() = parentFragment

    private fun absBetweenPositions(position1: Int, position2: Int) = abs(position1 - position2)

    override fun getMatchListForTournament(tournamentId: String) {
        val date = calendarAdapter.getItem(choosePosition)
        if (date != null) {
            // Works on a copy, so the tournament id and the past-day changes never reach the
            // shared `requestOption`.
            val requestOption = HashMap(requestOption)
            requestOption["tournament_id"] = tournamentId
            currentDate = formateDate(date)
            // Today or later loads with odds. Past days drop odds from include and remove
            // `has_odds`.
            if (todayPosition <= choosePosition) {
                presenter.getMatchListForTournamentWithOdds(currentDate, tournamentId, 208, requestOption)
            } else {
                requestOption["include"] = "team"
                requestOption.remove("has_odds")
                presenter.getMatchListForTournament(currentDate, tournamentId, requestOption)
            }
        }
    }

    /**
     * `oldOption` holds the parameters the result was requested with. A different request or a
     * different tournament count appends the result as new groups; otherwise matches are updated
     * in place.
     */
    override fun onMatchListWithTournaments(values: LinkedHashMap<TournamentModel, List<MatchModel>>, oldOption: Map<String, String>) {
        val tmpList = arrayListOf<MultiItemEntity>()
        if (rvData.isShowEmpty()) {
            rvData.hideEmpty()
        }
        if (oldOption != requestOption || matchListAdapter.list.filterIsInstance(TournamentModel::class.java).size != values.size) {
            values.forEach {
                val tournament = it.key
                tournament.subItems = it.value
                tmpList.add(tournament)
            }
            // Appends tournament headers with their matches attached as sub items.
            matchListAdapter.addData(tmpList)
            // Walks indices from the end, so expanding a header, which inserts its matches after
            // it, never shifts headers not yet visited.
            matchListAdapter.data.indices.reversed()
                    .filter { (matchListAdapter.data[it] as MultiItemEntity) is TournamentModel }
                    .filter {
                        val tournament = matchListAdapter.data[it] as MultiItemEntity
                        tournament is TournamentModel && tournament.hasSubItem()
                    }
                    .forEach {
                        matchListAdapter.expand(it, true)
                    }
        } else {
            // Same request and tournaments: only replace matches that changed in place
            values.forEach {
                tmpList.add(it.key)
                // Each header is followed by its matches in reverse, the flat order the in-place
                // comparison lines up by index with the adapter data.
                tmpList.addAll(it.value.reversed())
            }
            matchListAdapter.data.forEachIndexed { index, entity ->
                val multiItemEntity = entity as MultiItemEntity
                if (multiItemEntity is MatchModel) {
                    // A row is replaced only when its `hashCode` equals that of the entry at the
                    // same index but `equals` reports a difference.
                    if (multiItemEntity.hashCode() == tmpList[index].hashCode() && multiItemEntity != tmpList[index]) {
                        matchListAdapter.data[index] = tmpList[index]
                        matchListAdapter.notifyItemChanged(index)
                    }
                }
            }
        }
        // The first successful list enables swipe refresh.
        if (!requireView().findViewById<SwipeRefreshLayout>(R.id.llRefresh).isEnabled) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.llRefresh).isEnabled = true
        }
        hideRefresh()
        if (rvData.visibility != View.VISIBLE) {
            rvData.visibility = View.VISIBLE
        }
        requireView().findViewById<StatusLayout>(R.id.ltStatus).hideConnectionError()
    }

    override fun onMatchListForTournament(values: List<MatchModel>, tournamentId: String) {
        matchListAdapter.onMatchListForTournament(values, tournamentId)
    }

    override fun onMatchListForTournamentConnectionError(tournamentId: String) {
        Toast.makeText(requireActivity(), R.string.connection_error_oops, Toast.LENGTH_SHORT).show()
        // Passes an empty list, so the adapter handles the tournament as having no matches.
        matchListAdapter.onMatchListForTournament(arrayListOf(), tournamentId)
    }

    private fun hideRefresh() {
        if (requireView().findViewById<SwipeRefreshLayout>(R.id.llRefresh).isRefreshing) {
            requireView().findViewById<SwipeRefreshLayout>(R.id.llRefresh).isRefreshing = false
        }
    }

    /**
     * Stops presenter updates, disables refresh and shows the error. The error is full-screen,
     * with the list hidden, when the adapter is empty or only showing progress; otherwise it is
     * the partial error and the list stays visible.
     */
    override fun onMatchListWithTournamentsConnectionError() {
        val date = calendarAdapter.getItem(choosePosition)
        if (date != null) {
            onStopUpdate()
            hideRefresh()
            if (requireView().findViewById<SupportRecyclerView>(R.id.rvData).isShowEmpty()) {
                rvData.hideEmpty()
            }
            requireView().findViewById<SwipeRefreshLayout>(R.id.llRefresh).isEnabled = false
            requireView().findViewById<SwipeRefreshLayout>(R.id.llRefresh).isRefreshing = false
            currentDate = formateDate(date)
            if (!(matchListAdapter.itemCount > 0 && !matchListAdapter.isShowProgress())) {
                if (isVisibleView(requireView().findViewById<SupportRecyclerView>(R.id.rvData))) {
                    requireView().findViewById<SupportRecyclerView>(R.id.rvData).visibility = View.GONE
                }
                requireView().findViewById<StatusLayout>(R.id.ltStatus).showConnectionError(ConnectionError.FULL, retryClickListener)
            } else {
                requireView().findViewById<StatusLayout>(R.id.ltStatus).showConnectionError(ConnectionError.PART, retryClickListener)
            }
        }
    }

    /**
     * Clears any error and shows `ltEmpty` in place of the list.
     */
    override fun onMatchListEmpty() {
        requireView().findViewById<StatusLayout>(R.id.ltStatus).hideConnectionError()
        requireView().findViewById<SupportRecyclerView>(R.id.rvData).showEmpty()
    }

    /**
     * Clears the list, puts favourites under the favourites header, then requests the full list,
     * passing true as the extra argument.
     */
    override fun onFavoriteMatchList(result: List<MatchModel>, options: HashMap<String, String>) {
        matchListAdapter.removeAll()
        matchListAdapter.addDataToHead(result, favoritesTitle)
        presenter.getMatchListWithOdds(currentDate, 208, requestOption, true)
    }

    /**
     * With no favourite matches for the day, it falls back to the full list.
     */
    override fun onFavoritesMatchListEmpty() {
        requireView().findViewById<StatusLayout>(R.id.ltStatus).hideConnectionError()
        presenter.getMatchListWithOdds(currentDate, 208, requestOption)
    }

    /**
     * With rows showing or a refresh running, it shows the partial error and stops refreshing.
     * With nothing to show, it hides the list and the empty view and shows the full error with 30
     * of extra padding.
     */
    override fun onFavoritesMatchListConnectionError() {
        if (matchListAdapter.itemCount > 0 || requireView().findViewById<SwipeRefreshLayout>(R.id.llRefresh).isRefreshing) {
            requireView().findViewById<StatusLayout>(R.id.ltStatus).showConnectionError(ConnectionError.PART, retryClickListener)
            requireView().findViewById<SwipeRefreshLayout>(R.id.llRefresh).isEnabled = false
            requireView().findViewById<SwipeRefreshLayout>(R.id.llRefresh).isRefreshing = false
        } else {
            if (isVisibleView(requireView().findViewById<SupportRecyclerView>(R.id.rvData))) {
                requireView().findViewById<SupportRecyclerView>(R.id.rvData).visibility = View.GONE
            }
            requireView().findViewById<StatusLayout>(R.id.ltStatus).showConnectionError(ConnectionError.FULL, retryClickListener)
            requireView().findViewById<SupportRecyclerView>(R.id.rvData).hideEmpty()

            requireView().findViewById<StatusLayout>(R.id.ltStatus).addConnectionPadding(30)
        }
    }

    private fun formateDate(date: Date) = DateFormat.format("yyyyMMdd", date).toString()

    // The centre of the seven visible days is three items after the first one
    private fun getPositionOfCenterItem(): Int {
        // -1 means no item is fully visible.
        val index = (requireView().findViewById<RecyclerView>(R.id.rvCalendar).layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        if (index == -1) {
            return -1
        }
        return index + 3
    }


    /**
     * Null until the view is created and after it is destroyed, like `getAdditionalShadow`.
     */
    fun getAdditional() = view?.findViewById<View>(R.id.vAdditional)

    fun getAdditionalShadow() = view?.findViewById<View>(R.id.vShadows)

    fun onStopUpdate() {
        presenter.stopEmitting()
    }

    /**
     * Loads the day at `position` after the strip settles. It logs the horizontal-calendar event
     * unless the day came from the picker, sets `has_odds`, and stops presenter updates. The list
     * is cleared only while no progress row is shown, then favourites or the odds list is
     * requested. Unlike `refreshMatches`, past days also use the odds request.
     */
    private fun pushPresenterByCalendar(position: Int) {
        val date = calendarAdapter.getItem(position)
        if (fromCalendar) {
            fromCalendar = false
        } else {
            onAnalyticsEvent(Event.CALENDAR.applyWithBiParams(getString(R.string.analytics_event_calendar_horizontal), DateFormat.format("yyyy-MM-dd", date).toString()), getScreenAnalytics())
        }
        applyOddsParams(position)

        if (date != null) {
            currentDate = formateDate(date)
            onStopUpdate()
            if (!matchListAdapter.isShowProgress()) {
                matchListAdapter.removeAll()
            }
            if (isFavoritesNotEmpty()) {
                updateFavoriteOption()
                presenter.getFavoritesMatchList(currentDate, 208, favoriteOption)
            } else {
                presenter.getMatchListWithOdds(currentDate, 208, requestOption)
            }
        }
    }

    private fun updateFavoriteOption() {
        // Keys are written only when the set is non-empty, and removed when the set is empty.
        if (utils.newSubscribeMatchesList.isNotEmpty()) {
            // Ids are joined as a comma-separated string by `getStringFromSet`.
            favoriteOption["id"] = getStringFromSet(utils.newSubscribeMatchesList)
        } else {
            favoriteOption.remove("id")
        }
        if (utils.newSubscribeTeamList.isNotEmpty()) {
            favoriteOption["team_id"] = getStringFromSet(utils.newSubscribeTeamList)
        } else {
            favoriteOption.remove("team_id")
        }
    }

    /**
     * Sticky, so an event posted while stopped is delivered on the next registration in `onStart`.
     * It is removed first so it is handled once, then the day is reloaded from scratch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onLogoutEvent(event: AuthMatchListFragmentEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        matchListAdapter.removeAll()
        if (isFavoritesNotEmpty()) {
            updateFavoriteOption()
            presenter.getFavoritesMatchList(currentDate, 208, favoriteOption)
        } else {
            presenter.getMatchListWithOdds(currentDate, 208, requestOption)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onChangeSubscribeFromLiveEvent(event: ChangeSubscribeFromLiveEvent) {
        // `changeSubscribe` returns the updated row or null. The event's own model is the
        // fallback, and the favourites header changes only when both teams are known.
        val model = matchListAdapter.changeSubscribe(event.model?.id ?: "", event.subscribe) ?: event.model
        if (model?.awayTeam != null && model.homeTeam != null) {
            if (event.subscribe) {
                matchListAdapter.addItemToHead(model, favoritesTitle)
            } else {
                matchListAdapter.removeItemFromHead(model)
            }
        }
        EventBus.getDefault().removeStickyEvent(event)
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onUpdateMatchListEvent(event: UpdateMatchListEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        matchListAdapter.removeAll()
        if (isFavoritesNotEmpty()) {
            updateFavoriteOption()
            presenter.getFavoritesMatchList(currentDate, 208, favoriteOption)
        } else {
            presenter.getMatchListWithOdds(currentDate, 208, requestOption)
        }
    }

    override fun onAnalyticsScreen() {
        Analytics.screen(getScreenAnalytics())
    }

    override fun getScreenAnalytics(): Map<String, Any> {
        return Screen.MATCHES.applyWithParam("all")
    }

    override fun onStart() {
        super.onStart()
        // Registration lasts only from `onStart` to `onStop`. Sticky events posted in between are
        // delivered on the next registration.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroyView() {
        // Drops a pending app-link date so it never runs against a destroyed view.
        handler.removeCallbacks(applyAppLinkDate)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Releases the presenter together with the fragment, not with the view.
        presenter.dispose()
        super.onDestroy()
    }

    override fun onDetach() {
        // Drops a pending strip load once the fragment is detached.
        handler.removeCallbacks(updateMatchList)
        super.onDetach()
    }

    /**
     * True selects the short progress row; false selects the full one.
     */
    override fun showProgress(isTourAdd: Boolean) {
        if (isTourAdd) {
            matchListAdapter.showShortProgress()
        } else {
            matchListAdapter.showProgress()
        }
    }

    /**
     * For a full load, the progress state is ended by clearing the whole adapter.
     */
    override fun hideProgress(isTourAdd: Boolean) {
        if (isTourAdd) {
            matchListAdapter.removeShortProgress()
        } else {
            matchListAdapter.removeAll()
        }
    }

    /**
     * Requires a non-empty `models`, since `first()` throws on an empty list. The favourite
     * parameters are rebuilt, the match is copied into the favourites header if it is listed, and
     * other screens are told through a sticky event.
     */
    override fun onAddToFavoritesList(view: View?, type: SubscribeEnum, models: List<FavoritesModel>) {
        super.onAddToFavoritesList(view, type, models)
        updateFavoriteOption()
        models.first().matchId?.let {
            val item = matchListAdapter.getItemById(it)
            if (item != null && item is MatchModel) {
                matchListAdapter.addItemToHead(item, favoritesTitle)
            }
            EventBus.getDefault().postSticky(ChangeSubscribeFromAllEvent(it, true))
        }

    }

    override fun onRemoveFromFavoritesList(view: View?, type: SubscribeEnum, models: List<FavoritesModel>) {
        super.onRemoveFromFavoritesList(view, type, models)
        updateFavoriteOption()
        models.first().id?.let {
            // The "match-" prefix is removed before looking up the row and posting the event.
            val id = UtilsFunctions.removePrefixFromId(it, "match-")
            val item = matchListAdapter.getItemById(id)
            if (item != null) {
                matchListAdapter.removeItemFromHead(item)
            }
            setNotificationMatch(id, false)
            EventBus.getDefault().postSticky(ChangeSubscribeFromAllEvent(id, false))
        }

    }

    /**
     * An exception means the match no longer notifies, so its rows are marked unsubscribed and a
     * false event is posted. `removeException` does the reverse with true.
     */
    override fun addException(matchId: String) {
        super.addException(matchId)
        setNotificationMatch(matchId, false)
        EventBus.getDefault().postSticky(ChangeSubscribeFromAllEvent(matchId, false))
    }

    override fun removeException(matchId: String) {
        super.removeException(matchId)
        setNotificationMatch(matchId, true)
        EventBus.getDefault().postSticky(ChangeSubscribeFromAllEvent(matchId, true))
    }

    private fun setNotificationMatch(id: String, notify: Boolean) {
        // Checks every row rather than stopping at the first hit, so every row with that id is
        // updated.
        for (index in 0 until matchListAdapter.list.size) {
            val listItem = matchListAdapter.list[index]
            if (listItem is MatchModel) {
                if (listItem.id == id) {
                    listItem.subscribe = notify
                    matchListAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * True when either subscription set has an entry. This decides whether favourites are loaded
     * first.
     */
    private fun isFavoritesNotEmpty() = utils.newSubscribeMatchesList.isNotEmpty() || utils.newSubscribeTeamList.isNotEmpty()

    /**
     * Joins entries with commas in the set's iteration order. Example: {"a","b"} gives "a,b"; an
     * empty set gives "".
     */
    private fun getStringFromSet(set: Set<String>): String {
        val result = StringBuilder()
        for (entry in set) {
            if (result.isNotEmpty()) {
                result.append(",")
            }
            result.append(entry)
        }
        return result.toString()
    }

    override fun notifyRateTypeChanged(rateType: String) {
        matchListAdapter.notifyRateTypeChanged(rateType)
    }

    /**
     * Strictly more than ten. A distance of exactly 10 scrolls with animation only.
     */
    private fun isLongAwayPosition(position: Int) = position > 10

    companion object {

        /**
         * The ad, which may be null, is stored under "arg_ad", the key `adsModel` reads.
         */
        fun newInstance(model: AdsModel?) = MatchListFragment().apply {
            arguments = Bundle().apply {
                putParcelable("arg_ad", model)
            }
        }
    }
}
