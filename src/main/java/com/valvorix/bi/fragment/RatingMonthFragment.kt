/*
 * Shows a monthly leaderboard, with a horizontal month picker above a vertical ranking list and
 * two pinned cards for the user's own rank. initMonthCalendar builds the picker's month list once.
 * When the picker stops scrolling, the middle cell's month becomes selectedDay, and a debounced
 * loadData asks the presenter for that year and month. The presenter answers through the
 * RatingView callbacks, which fill RatingAdapter, rebind the rank cards and reset
 * RatingScrollListener. Sticky EventBus events delivered between onStart and onStop force a reload
 * or a jump back to the current month, and onResume starts the one-time tour and the ad
 * impression.
 */
package com.valvorix.bi.fragment

import android.os.Bundle
import android.os.Handler
import android.text.format.DateFormat
import android.view.Gravity
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.valvorix.bi.ConnectionError
import com.valvorix.bi.R
import com.valvorix.bi.activity.BettorActivity
import com.valvorix.bi.activity.BlogPostActivity
import com.valvorix.bi.adapter.CalendarAdapter
import com.valvorix.bi.adapter.RatingAdapter
import com.valvorix.bi.adapter.callback.CalendarCallback
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.custom.RatingScrollListener
import com.valvorix.bi.event.RatingNotificationEvent
import com.valvorix.bi.event.auth.AuthMonthRatingFragmentEvent
import com.valvorix.bi.holders.CalendarHolder
import com.valvorix.bi.holders.rating.RatingUserCard
import com.valvorix.bi.listeners.OnRefreshListener
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.MoneyRatingModel
import com.valvorix.bi.model.ProfileModel
import com.valvorix.bi.model.RatingModel
import com.valvorix.bi.model.UserRatingModel
import com.valvorix.bi.model.ad.MoneyRatingLocaleModel
import com.valvorix.bi.presenter.impl.RatingPresenterImpl
import com.valvorix.bi.type.UserRatingType
import com.valvorix.bi.ui.calendar.horizontal.CustomLayoutManager
import com.valvorix.bi.ui.calendar.horizontal.GravitySnapHelper
import com.valvorix.bi.ui.layout.StatusLayout
import com.valvorix.bi.utils.LocaleUtils
import com.valvorix.bi.utils.ScreenUtils
import com.valvorix.bi.utils.animation.AnimationUtils
import com.valvorix.bi.utils.format
import com.valvorix.bi.utils.getColorFromAttribute
import com.valvorix.bi.utils.getFullWideViewWidth
import com.valvorix.bi.utils.visible
import com.valvorix.bi.view.RatingView
import com.valvorix.bi.ui.fancy.CustomFancyShowCaseView
import com.valvorix.bi.ui.fancy.Utils

import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

import kotlin.math.abs

import kotlinx.android.synthetic.main.fragment_rating_interval.*

import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.OnViewInflateListener

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.browse
import org.koin.android.ext.android.inject

/**
 * Рейтинг. Экран рейтинга
 */
class RatingMonthFragment : BaseFragment(), RatingView {

    companion object {
        /**
         * Key passed to showOnce, so the rules tour is shown only the first time.
         */
        private const val TOUR_RATING_MONTH = "tour_rating"
    }

    private lateinit var calendarInstance: Calendar
    private lateinit var startDate: Calendar
    private lateinit var endDate: Calendar
    private lateinit var selectedDay: Calendar
    private var choosePosition: Int = 0
    /**
     * Set by RatingAdapter's ad-ready callback. Together with isAdShown, it lets onResume record
     * at most one impression.
     */
    internal var isAdReady = false
    private var hasMoneyPaidCard = false
    /**
     * Index in dateList of the last real month cell, which sits just before the trailing null
     * padding cell.
     */
    private var todayPosition: Int = 0
    private lateinit var calendarAdapter: CalendarAdapter
    private var isAdShown: Boolean = false

    private lateinit var scrollListener: RatingScrollListener


    /**
     * Forgets the previous user rank and hides both rank cards before reloading, so stale cards
     * are not shown while the new month loads.
     */
    private fun updateRating() {
        userRatingModel = null
        scrollListener.resetVisible()
        requireView().findViewById<View>(R.id.ltTopUserRating).visibility = View.INVISIBLE
        requireView().findViewById<View>(R.id.ltBottomUserRating).visibility = View.INVISIBLE
        loadData()
    }


    /**
     * Sticky, so an event posted while the fragment is stopped is still delivered on the next
     * register in onStart. Removing it stops it from firing again after later restarts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onMonthRatingUpdate(event: AuthMonthRatingFragmentEvent) {
        updateRating()
        EventBus.getDefault().removeStickyEvent(event)

    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onRatingNotificationEvent(event: RatingNotificationEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        // Posted to run after the pending layout pass. Scrolling to todayPosition - 1 puts that
        // cell in the first column, which leaves the current month in the middle of the three
        // visible cells.
        requireView().findViewById<RecyclerView>(R.id.rvCalendar).post { requireView().findViewById<RecyclerView>(R.id.rvCalendar).scrollToPosition(todayPosition - 1) }
    }

    override fun getLayoutResource(): Int = R.layout.fragment_rating_interval

    /**
     * The current user's own ranking from the last onRatingList. It is null after updateRating or
     * when the response carries none.
     */
    private var userRatingModel: UserRatingModel? = null
    private var adsModel: AdsModel? = null
    private val russiaLocale = Locale("ru", "RU")
    private val russiaTimeZone = TimeZone.getTimeZone("Europe/Moscow")

    /**
     * Picker cells: a null padding cell, one Date per month, and another null padding cell. The
     * padding lets the first and last months reach the middle column.
     */
    private var dateList: ArrayList<Date?> = ArrayList()

    private val handler = Handler()
    private val gson: Gson by inject()

    /**
     * Must run before the CalendarAdapter is built, because it fills dateList and sets
     * todayPosition. It also writes the "jump to today" label into txtRight.
     */
    private fun initMonthCalendar() {
        calendarInstance = Calendar.getInstance(russiaTimeZone, russiaLocale)
        val currentCalendar = calendarInstance.clone() as Calendar
        selectedDay = calendarInstance.clone() as Calendar
        selectedDay.minimalDaysInFirstWeek = 4
        endDate = calendarInstance.clone() as Calendar
        startDate = calendarInstance.clone() as Calendar

        // Only year, month and day are replaced, so the time of day is kept from the moment of
        // creation.
        startDate.set(2017, 7, 7)

        val calendar = GregorianCalendar(russiaTimeZone, russiaLocale)

        calendar.time = startDate.time
        var currentDate = calendar.time

        calendar.time = endDate.time
        // The loop bound is now plus six days. The loop keeps stepping one month at a time from
        // the start date until the next step would pass that bound.
        calendar.add(Calendar.DAY_OF_MONTH, 6)

        val lastDate = calendar.time
        dateList.add(null)
        // Example: if three months fit, dateList becomes [null, m1, m2, m3]. todayPosition is then
        // 3, and the final null lands at index 4.
        while (!currentDate.after(lastDate)) {
            dateList.add(currentDate)
            calendar.time = currentDate
            calendar.add(Calendar.MONTH, 1)

            currentDate = calendar.time
        }
        todayPosition = dateList.size - 1
        dateList.add(null)
        // Shows the current month's short name, capitalised and with any abbreviation dot removed,
        // above the year.
        val titleRight = currentCalendar.format("MMM").capitalize().replace(".", "")
        val subTitleRight = "${currentCalendar.get(Calendar.YEAR)}"
        requireView().findViewById<View>(R.id.txtRight).findViewById<TextView>(R.id.txtDate).text = titleRight
        requireView().findViewById<View>(R.id.txtRight).findViewById<TextView>(R.id.txtSubDate).text =
            subTitleRight
    }

    private val adapter: RatingAdapter by lazy {
        // The callbacks, in order: ad ready, ad clicked, profile row tapped, rules link tapped.
        RatingAdapter(
            { isAdReady = true },
            {
                onAnalyticsEvent(
                    Event.AD_CLICK.applyWithBiParams(it.provider ?: "", "band"),
                    screenAnalytics
                )
                val url = it.url
                // Without a URL the click is ignored, so neither the ad click nor the browser
                // launch happens.
                if (null != url) {
                    it.nativeCustomTemplateAd?.performClick("Image")
                    browse(url)
                }
            },
            this::openProfile,
            this::openBlog
        )
    }

    /**
     * Koin is given this fragment under the "View" key, and the presenter reports back through the
     * RatingView methods.
     */
    private val presenter: RatingPresenterImpl by inject {
        mapOf("View" to this@RatingMonthFragment)
    }

    private val manager = LinearLayoutManager(context)

    internal fun openProfile(model: ProfileModel) {
        requireActivity().startActivity<BettorActivity>(
            "id" to model.id,
            "arg_user_name" to model.name,
            "arg_user_avatar" to model.avatar
        )
    }

    internal fun openBlog() {
        requireActivity().startActivity<BlogPostActivity>("id" to getString(R.string.rating_rules_blog_id))
    }

    /**
     * Stops the pull-to-refresh spinner and clears any connection error once a response of any
     * kind arrives.
     */
    private fun hideRefresh() {
        val swipeRefreshLayout = requireView().findViewById<SwipeRefreshLayout>(R.id.llRefresh)
        if (swipeRefreshLayout.isRefreshing) {
            swipeRefreshLayout.isRefreshing = false
        }
        requireView().findViewById<StatusLayout>(R.id.ltStatus).hideConnectionError()
    }

    fun onAnalyticsScreen() {
        Analytics.screen(screenAnalytics)
    }

    override fun getScreenAnalytics(): Map<String, Any> = Screen.RATING.applyWithParam("concurs")

    override fun onRatingEmpty() {
        hideRefresh()
        if (requireView().findViewById<View>(R.id.ltBottomUserRating).visibility == View.VISIBLE) {
            requireView().findViewById<View>(R.id.ltBottomUserRating).visibility = View.INVISIBLE
        }
        if (requireView().findViewById<View>(R.id.ltTopUserRating).visibility == View.VISIBLE) {
            requireView().findViewById<View>(R.id.ltTopUserRating).visibility = View.INVISIBLE
        }
        scrollListener.resetVisible()
    }

    /**
     * With three cells visible, the middle one is the first fully visible position plus one. For
     * example, if cells 4 to 6 are visible, the result is 5. While no cell is fully visible, -1 is
     * returned.
     */
    private fun getPositionOfCenterItem(): Int {
        val centerPos = (requireView().findViewById<RecyclerView>(R.id.rvCalendar).layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
        if (centerPos == -1) {
            return -1
        }
        return centerPos + 1
    }

    /**
     * Debounced through handler: each settle cancels the pending run, so only the final resting
     * month triggers a load.
     */
    private val updateRatingList = Runnable {
        pushPresenterByCalendar()
    }

    private fun pushPresenterByCalendar() {
        loadData()
    }

    /**
     * Runs only if imgRules exists in the activity. The tour spotlights it with a rounded
     * rectangle and the item_tour text.
     */
    private val initTour = Runnable {
        activity?.findViewById<View>(R.id.imgRules)?.let { view ->
            val builder = CustomFancyShowCaseView.Builder(activity)
            builder.customView(R.layout.item_tour, OnViewInflateListener { inflatedLayout ->
                val textView = inflatedLayout.findViewById<TextView>(R.id.txtDescription)
                textView.text = getString(R.string.tour_rating)

                // The caption's final height is only known after layout, so it is positioned on
                // the first global layout and the listener then removes itself.
                inflatedLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
                    ViewTreeObserver.OnGlobalLayoutListener {
                    override fun onGlobalLayout() {
                        inflatedLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        inflatedLayout.y = Utils.getYPositionToTitle(view, inflatedLayout)
                    }
                })
            })
            builder.focusOn(view)
            builder.focusShape(FocusShape.ROUNDED_RECTANGLE)
            // A touch on the highlighted area is forwarded as a click to the real imgRules view.
            builder.focusViewClickListener(View.OnTouchListener { view, motionEvent ->
                activity?.findViewById<View>(R.id.imgRules)?.let {
                    return@OnTouchListener it.performClick()
                }
                return@OnTouchListener false
            })
            builder.showOnce(TOUR_RATING_MONTH)
            builder.build().show()
        }
    }

    /**
     * Delayed by 500 ms so the tour starts after the screen has settled.
     */
    private fun showTour() = handler.postDelayed(initTour, 500)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvData.layoutManager = manager
        rvData.adapter = adapter


        scrollListener = RatingScrollListener(
            requireView().findViewById(R.id.ltTopUserRating),
            requireView().findViewById(R.id.ltBottomUserRating)
        )
        rvData.addOnScrollListener(scrollListener)
        // Shows the sticky lItemHeader only after the list has scrolled past the in-list header
        // row; see getHeaderPosition.
        rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isRatingHeaderVisible(recyclerView.layoutManager as LinearLayoutManager)) {
                    lItemHeader.visible(true)
                } else {
                    lItemHeader.visible(false)
                }
            }

        })

        rvData.itemAnimator = null
        rvData.setEmpty(ltEmpty)

        initMonthCalendar()

        val snapHelper = GravitySnapHelper(Gravity.START)
        snapHelper.attachToRecyclerView(rvCalendar)

        rvCalendar.isHorizontalScrollBarEnabled = false
        rvCalendar.layoutManager = CustomLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)

        // The picker is sized so that exactly three month cells fill the width, which
        // getPositionOfCenterItem relies on.
        val width = getFullWideViewWidth(activity, requireActivity().dip(16))
        calendarAdapter = CalendarAdapter(todayPosition, width / 3, dateList, 1,
            object : CalendarCallback() {
                override fun onClick(holder: CalendarHolder) {
                    val nearestPosition = holder.adapterPosition
                    // A tapped cell left of the centre scrolls back one further, and a cell right
                    // of the centre scrolls forward one further. This brings the tapped cell into
                    // the middle column.
                    if (getPositionOfCenterItem() > nearestPosition) {
                        requireView().findViewById<RecyclerView>(R.id.rvCalendar).smoothScrollToPosition(nearestPosition - 1)
                    } else {
                        requireView().findViewById<RecyclerView>(R.id.rvCalendar).smoothScrollToPosition(nearestPosition + 1)
                    }
                }
            })

        rvCalendar.adapter = calendarAdapter

        rvCalendar.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                // Acts only when scrolling has settled. A padding cell in the middle yields a null
                // date, and the method then returns without changing selectedDay.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val centerPos = getPositionOfCenterItem()
                    val currentDay: Date = calendarAdapter.getItem(centerPos) ?: return
                    selectedDay.time = currentDay
                    choosePosition = centerPos
                    handler.removeCallbacks(updateRatingList)
                    handler.postDelayed(updateRatingList, 400)
                    // Logs the chosen month as year and month, even though the reload itself is
                    // delayed by 400 ms.
                    onAnalyticsEvent(
                        Event.CHANGE_DATE.applyWithParam(DateFormat.format("yyyy-MM", selectedDay).toString()),
                        screenAnalytics
                    )
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val centerPos =
                    (recyclerView.layoutManager as LinearLayoutManager).findFirstCompletelyVisibleItemPosition()
                val centerPos2 =
                    (recyclerView.layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
                // While the current month is fully visible, both arrows fade out. Otherwise one
                // arrow fades in based on scroll direction, and only if neither arrow is already
                // showing.
                if (centerPos <= todayPosition && centerPos2 >= todayPosition) {
                    if (ltLeft.visibility != View.GONE) {
                        AnimationUtils.animationFadeOut(ltLeft, 150)
                    }
                    if (ltRight.visibility != View.GONE) {
                        AnimationUtils.animationFadeOut(ltRight, 150)
                    }
                } else {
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
                }
            }
        })


        // Opens the picker centred on the current month.
        rvCalendar.scrollToPosition(todayPosition - 1)

        requireView().findViewById<View>(R.id.ltTopUserRating).setOnClickListener {
            val topPosition = adapter.getPositionByRank(userRatingModel?.rank)
            // A rank with no matching row gives a position of 0 or less, and the tap is then
            // ignored.
            if (topPosition <= 0) return@setOnClickListener

            val currentVisiblePosition = manager.findFirstCompletelyVisibleItemPosition()
            val topVisibleDiff = absBetweenPositions(topPosition, currentVisiblePosition)
            // For jumps of more than 30 rows, the list first jumps to 30 rows past the target and
            // then smooth-scrolls only the last stretch. For example, going from position 5 to
            // position 200 jumps to 230 and then animates back to 200.
            if (topVisibleDiff.isLongAwayPosition) {
                rvData.scrollToPosition(topPosition + 30)
            }
            rvData.smoothScrollToPosition(topPosition)
        }

        requireView().findViewById<View>(R.id.ltBottomUserRating).setOnClickListener {
            // If the user's row is missing or sits at the very edges, the target becomes the last
            // item.
            val bottomUserPosition = if (isUserInRatingList()) adapter.getPositionByRank(userRatingModel?.rank) else adapter.itemCount - 1

            val currentVisiblePosition = manager.findFirstCompletelyVisibleItemPosition()
            val bottomVisibleDiff = absBetweenPositions(bottomUserPosition, currentVisiblePosition)
            if (bottomVisibleDiff.isLongAwayPosition) {
                rvData.scrollToPosition(bottomUserPosition - 30)
            }

            rvData.smoothScrollToPosition(bottomUserPosition)

            // Once the list is already at the bottom and the target is the last row, a tap opens
            // the user's own profile instead of scrolling.
            if (bottomUserPosition == adapter.itemCount - 1 && !rvData.canScrollVertically(1)) {
                userRatingModel?.user?.let { openProfile(it) }
            }
        }

        llRefresh.setProgressViewOffset(true, ScreenUtils.dpToPx(10), ScreenUtils.dpToPx(64))
        llRefresh.setColorSchemeColors(requireView().findViewById<SwipeRefreshLayout>(R.id.llRefresh).context.getColorFromAttribute(R.attr.colorActive))
        // Pull-to-refresh stays disabled until onRatingList delivers the first list.
        llRefresh.isEnabled = false
        llRefresh.setOnRefreshListener(object : OnRefreshListener(this@RatingMonthFragment) {
            override fun onRefresh() {
                super.onRefresh()
                pushPresenterByCalendar()
            }
        })

        requireView().findViewById<LinearLayout>(R.id.ltRight).setOnClickListener {
            // Scrolling forward to todayPosition + 1 makes it the last visible cell, which centres
            // the current month.
            requireView().findViewById<RecyclerView>(R.id.rvCalendar).smoothScrollToPosition(todayPosition + 1)
        }

        loadData()
    }

    override fun onStart() {
        super.onStart()
        EventBus.getDefault().register(this)
    }

    override fun onResume() {
        super.onResume()
        onAnalyticsScreen()
        showTour()
        // Records the ad impression only once, and only after the adapter has reported the ad
        // ready.
        if (!isAdShown && isAdReady) {
            recordAdImpression()
        }
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        presenter.dispose()
        super.onDestroy()
    }


    /**
     * Detaches the layout manager, because the manager field outlives the destroyed view.
     */
    override fun onDestroyView() {
        rvData.layoutManager = null
        super.onDestroyView()
    }

    /**
     * True only when the rank's position is strictly between the first and last adapter items.
     */
    private fun isUserInRatingList() =
        adapter.getPositionByRank(userRatingModel?.rank) > 0 && adapter.getPositionByRank(userRatingModel?.rank) < adapter.itemCount - 1

    private fun absBetweenPositions(claimedPosition: Int, currentVisiblePosition: Int) = abs(claimedPosition - currentVisiblePosition)

    /**
     * Gaps of more than 30 rows count as far, and far targets get the jump-then-smooth-scroll
     * treatment.
     */
    private val Int.isLongAwayPosition
        get() = this > 30

    override fun showProgress() {
        adapter.showProgress()
    }

    override fun hideProgress() {
        adapter.hideProgress()
    }

    private fun loadData() {
        // Calendar.MONTH counts from zero, so one is added. A selectedDay in March, for example,
        // sends "3" with its year.
        presenter.getRatingList(UserRatingType.GENERAL, selectedDay.get(Calendar.YEAR).toString(), "${selectedDay.get(Calendar.MONTH) + 1}")
    }

    override fun onAd(ad: AdsModel) {
        adsModel = ad
        adapter.setAd(ad)
    }


    override fun onRatingList(ratingModel: RatingModel) {
        scrollListener.resetVisible()

        // The paid card appears only when remote config has a ruRating entry and the app language
        // is "ru". The shown code never sets hasMoneyPaidCard back to false.
        getMoneyPaidModel()?.let {
            if (LocaleUtils.getLanguage() == "ru") {
                hasMoneyPaidCard = true
                adapter.addMoneyPaidItem(it)
            }
        }
        adapter.setData(ratingModel.rankings)

        // A zero-distance scroll makes the listener re-evaluate card visibility for the new data
        // straight away.
        scrollListener.onScrolled(rvData, 0, 0)
        llRefresh.run {
            if (!isEnabled) isEnabled = true
        }
        hideRefresh()


        adapter.userModel = ratingModel.userRating
        userRatingModel = ratingModel.userRating

        // Both cards start hidden after each load, and RatingScrollListener decides later whether
        // to show them.
        if (requireView().findViewById<View>(R.id.ltTopUserRating).visibility != View.INVISIBLE)
            requireView().findViewById<View>(R.id.ltTopUserRating).visibility = View.INVISIBLE
        if (requireView().findViewById<View>(R.id.ltBottomUserRating).visibility != View.INVISIBLE)
            requireView().findViewById<View>(R.id.ltBottomUserRating).visibility = View.INVISIBLE

        ratingModel.userRating?.let { userRatingModel ->
            if ((userRatingModel.rank ?: 0) > 100) {
                adapter.addSpace()
            }
            val topUserHolder = RatingUserCard(requireView().findViewById(R.id.ltTopUserRating))
            val bottomUserHolder = RatingUserCard(requireView().findViewById(R.id.ltBottomUserRating))
            topUserHolder.bind(userRatingModel)
            bottomUserHolder.bind(userRatingModel)

            // Tells the scroll listener whether rank cards exist at all, so a response without
            // userRating keeps them hidden.
            scrollListener.setRatingVisibility(true)
        } ?: scrollListener.setRatingVisibility(false)
    }

    override fun onRatingListConnectionError() {
        rvData.hideEmpty()
        hideRefresh()
        scrollListener.resetVisible()
        // The full-screen error's retry button logs the refresh, reloads the same month and hides
        // the error itself.
        ltStatus.showConnectionError(ConnectionError.FULL, View.OnClickListener {
            onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), screenAnalytics)
            loadData()
            requireView().findViewById<StatusLayout>(R.id.ltStatus).hideConnectionError()
        })
        ltStatus.addConnectionPadding(30)
    }

    /**
     * Marks the impression as done before reporting it, so later resumes do not record it again.
     */
    private fun recordAdImpression() {
        isAdShown = true
        adsModel?.nativeCustomTemplateAd?.recordImpression()
    }

    private fun isRatingHeaderVisible(manager: LinearLayoutManager): Boolean {
        // The header counts as scrolled past once the first fully visible row is below the
        // header's index.
        return manager.findFirstCompletelyVisibleItemPosition() > getHeaderPosition()
    }

    private fun getMoneyPaidModel(): MoneyRatingModel? {
        // Parses the "money_rating" remote config JSON with Gson and keeps only its ruRating part.
        // The result is null if parsing yields null.
        val json = FirebaseRemoteConfig.getInstance().getString("money_rating")
        val model = gson.fromJson(json, MoneyRatingLocaleModel::class.java)
        return model?.ruRating
    }

    /**
     * The header row's index shifts by one for each top item present. With both the paid card and
     * an ad it is 2, with neither it is 0, and with exactly one of them it is 1.
     */
    private fun getHeaderPosition() = when {
        hasMoneyPaidCard && adsModel != null -> 2
        !hasMoneyPaidCard && adsModel == null -> 0
        else -> 1
    }
}
