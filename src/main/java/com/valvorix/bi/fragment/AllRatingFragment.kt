/*
 * Shows a ranking of users in a RecyclerView for one of two rating types, picked by the fragment
 * argument and loaded through RatingPresenterImpl, which answers through the RatingView callbacks.
 * The signed-in user's own row is mirrored in two pinned cards (top and bottom), which
 * RatingScrollListener shows or hides during scrolling; tapping a card scrolls the list to the
 * user's rank. An ad can sit at the first adapter position, and its impression is recorded once,
 * only after the ad is ready and the fragment is resumed. A sticky EventBus event, received while
 * started, clears the user's data and reloads the list.
 */
package com.valvorix.bi.fragment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.ConnectionError
import com.valvorix.bi.R
import com.valvorix.bi.activity.BettorActivity
import com.valvorix.bi.adapter.RatingAdapter
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.custom.RatingScrollListener
import com.valvorix.bi.event.auth.AuthAllRatingFragmentEvent
import com.valvorix.bi.holders.rating.RatingUserCard
import com.valvorix.bi.listeners.OnRefreshListener
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.ProfileModel
import com.valvorix.bi.model.RatingModel
import com.valvorix.bi.model.UserRatingModel
import com.valvorix.bi.presenter.impl.RatingPresenterImpl
import com.valvorix.bi.type.UserRatingType
import com.valvorix.bi.utils.getColorFromAttribute
import com.valvorix.bi.utils.visible
import com.valvorix.bi.view.RatingView

import kotlinx.android.synthetic.main.fragment_rating_all.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.browse
import org.koin.android.ext.android.inject

import kotlin.math.abs

class AllRatingFragment : BaseFragment(), RatingView {

    companion object {
        private const val PAGE_TYPE = "arg_type"
        private const val RATING_LIMIT = 100
        /**
         * Used both as the distance in rows beyond which a scroll counts as long and as the margin
         * left for the final smooth scroll.
         */
        private const val LONG_PATH_OFFSET = 30

        /**
         * A type of 0 gives GENERAL with analytics param "all"; any other value gives EXPERTS with
         * "celebs".
         */
        fun newInstance(type: Int): AllRatingFragment {
            return AllRatingFragment().apply {
                arguments = Bundle().apply {
                    putInt(PAGE_TYPE, type)
                }
            }
        }
    }

    /**
     * Together with isAdShown, this decides whether recordAdImpression may fire.
     */
    var isAdReady: Boolean = false
    /**
     * An ad that becomes ready before the fragment is resumed gets its impression later, from
     * onResume.
     */
    private val adapter by lazy {
        RatingAdapter(
            onAdReadyListener = {
                isAdReady = true
                if (isResumed) recordAdImpression()
            },
            onAdClickListener = { ads ->
                onAnalyticsEvent(Event.AD_CLICK.applyWithBiParams(ads.provider ?: "", "band"), getScreenAnalytics())
                ads.url?.apply {
                    // The template click is reported only when the ad has a URL, right before the
                    // browser opens it.
                    ads.nativeCustomTemplateAd?.performClick("Image")
                    browse(url = this)
                }
            },
            openProfileClickListener = ::openProfile,
            moneyPaidCardClickListener = {}
        )
    }
    /**
     * Kept across view recreation and read by the card click handlers for the first fully visible
     * position.
     */
    private val manager = LinearLayoutManager(context)
    private lateinit var scrollListener: RatingScrollListener
    private var adsModel: AdsModel? = null
    private var userRatingModel: UserRatingModel? = null
    private var isAdShown = false
    private val ratingType by lazy {
        // If arguments are null this is null and falls to EXPERTS; if the key is missing,
        // Bundle.getInt returns 0, which gives GENERAL.
        val typePageInt = arguments?.getInt(PAGE_TYPE)
        if (typePageInt == 0) {
            UserRatingType.GENERAL
        } else {
            UserRatingType.EXPERTS
        }
    }

    private val ratingAnalyticsType by lazy {
        if (arguments?.getInt(PAGE_TYPE) == 0) {
            "all"
        } else {
            "celebs"
        }
    }

    private val presenter by inject<RatingPresenterImpl>(parameters = { mapOf("View" to this) })

    override fun getLayoutResource(): Int = R.layout.fragment_rating_all

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvData.layoutManager = manager
        rvData.adapter = adapter

        scrollListener = RatingScrollListener(ltTopUserRating, ltBottomUserRating)
        rvData.addOnScrollListener(scrollListener)
        rvData.itemAnimator = null
        rvData.setEmpty(ltEmpty)
        rvData.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(rv, dx, dy)
                if (isRatingHeaderVisible(rv.layoutManager as LinearLayoutManager)) {
                    lItemHeader.visible(true)
                } else {
                    lItemHeader.visible(false)
                }
            }
        })

        // Example: rank row at position 50 with position 200 first visible gives diff 150 > 30, so
        // the list jumps to 80 and then smoothly scrolls the last 30 rows up to 50. Positions of 0
        // or less are ignored.
        ltTopUserRating.setOnClickListener {
            val distance = adapter.getPositionByRank(userRatingModel?.rank)
            if (distance > 0) {
                val diff = absBetweenPositions(distance, manager.findFirstCompletelyVisibleItemPosition())
                // Jump close to the target first so the smooth scroll stays short
                if (isLongAwayPosition(diff)) {
                    rvData.scrollToPosition(distance + LONG_PATH_OFFSET)
                }
                rvData.smoothScrollToPosition(distance)
            }
        }

        ltBottomUserRating.setOnClickListener {
            // Targets the user's row only when it lies strictly between the first and last items;
            // otherwise it targets the last item.
            val position = if (isUserInRatingList()) adapter.getPositionByRank(userRatingModel?.rank) else adapter.itemCount - 1
            val diff = absBetweenPositions(position, manager.findFirstCompletelyVisibleItemPosition())
            if (isLongAwayPosition(diff)) {
                // The jump lands 30 rows above the target so the smooth scroll finishes moving
                // downward.
                rvData.scrollToPosition(position - LONG_PATH_OFFSET)
            }
            rvData.smoothScrollToPosition(position)
            // When the target is the last item and the list cannot scroll further down, the user's
            // own profile opens instead.
            if (position == adapter.itemCount - 1 && !rvData.canScrollVertically(1)) {
                userRatingModel?.user?.let {
                    openProfile(model = it)
                }
            }
        }

        llRefresh.setColorSchemeColors(llRefresh.context.getColorFromAttribute(R.attr.colorActive))
        // Pull-to-refresh stays off until onRatingList delivers the first list.
        llRefresh.isEnabled = false
        llRefresh.setOnRefreshListener(object : OnRefreshListener(this) {
            override fun onRefresh() {
                super.onRefresh()
                pushPresenter()
            }
        })

        pushPresenter()
    }

    override fun onResume() {
        super.onResume()
        onAnalyticsScreen()
        recordAdImpression()
    }

    override fun onDestroyView() {
        // A LayoutManager can be attached to only one RecyclerView, so detaching it here lets the
        // same manager be attached to the new view in onViewCreated.
        rvData.layoutManager = null
        super.onDestroyView()
    }

    // The ad occupies the first position when present
    private fun isRatingHeaderVisible(manager: LinearLayoutManager) = manager.findFirstCompletelyVisibleItemPosition() > getHeaderPosition()

    /**
     * Shifts the header check by one row while an ad model is present.
     */
    private fun getHeaderPosition() = if (adsModel != null) 1 else 0

    /**
     * Example: with 120 items, a user at position 0 or 119 counts as outside the list.
     */
    private fun isUserInRatingList() = adapter.getPositionByRank(userRatingModel?.rank) > 0 && adapter.getPositionByRank(userRatingModel?.rank) < adapter.itemCount - 1

    private fun isLongAwayPosition(diff: Int) = diff > LONG_PATH_OFFSET

    private fun absBetweenPositions(first: Int, second: Int) = abs((first - second))

    override fun onRatingList(model: RatingModel) {

        // onScrolled is called with zero deltas after setData, so card visibility is recomputed
        // for the new data without waiting for a real scroll.
        scrollListener.resetVisible()

        adapter.setData(model.rankings)
        scrollListener.onScrolled(rvData, 0, 0)

        if (!llRefresh.isEnabled) {
            llRefresh.isEnabled = true
        }

        hideRefresh()
        adapter.userModel = model.userRating
        userRatingModel = model.userRating
        // Both cards are hidden first, and the scroll listener decides which to reveal once rating
        // visibility is set.
        ltTopUserRating.visibility = View.INVISIBLE
        ltBottomUserRating.visibility = View.INVISIBLE
        model.userRating?.let { rating ->

            if ((rating.rank ?: 0) > RATING_LIMIT) {
                adapter.addSpace()
            }

            RatingUserCard(ltTopUserRating).apply { bind(rating) }
            RatingUserCard(ltBottomUserRating).apply { bind(rating) }

            scrollListener.setRatingVisibility(true)
        } ?: scrollListener.setRatingVisibility(false)
    }

    override fun onRatingEmpty() {
        hideRefresh()
        if (ltBottomUserRating.visibility == View.VISIBLE)
            ltBottomUserRating.visibility = View.INVISIBLE
        if (ltTopUserRating.visibility == View.VISIBLE)
            ltTopUserRating.visibility = View.INVISIBLE
        scrollListener.resetVisible()
    }

    override fun onRatingListConnectionError() {
        rvData.hideEmpty()
        hideRefresh()
        scrollListener.resetVisible()
        // The retry button logs a refresh event, reloads the list and removes the error view.
        ltStatus.showConnectionError(
            ConnectionError.FULL,
            View.OnClickListener {
                onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), getScreenAnalytics())
                pushPresenter()
                ltStatus.hideConnectionError()
            }
        )
    }

    override fun onAd(ad: AdsModel) {
        // Stored so getHeaderPosition accounts for the ad row.
        this.adsModel = ad
        adapter.setAd(ad)
    }

    private fun hideRefresh() {
        if (llRefresh.isRefreshing) {
            llRefresh.isRefreshing = false
        }
        // The connection error view is cleared on every data, empty or error result.
        ltStatus.hideConnectionError()
    }

    private fun recordAdImpression() {
        // isAdShown is never reset, so this fragment instance records at most one impression.
        if (!isAdShown && isAdReady) {
            isAdShown = true
            adsModel?.nativeCustomTemplateAd?.let {
                it.recordImpression()
            }
        }
    }

    override fun showProgress() {
        adapter.showProgress()
    }

    override fun hideProgress() {
        adapter.hideProgress()
    }

    override fun onStart() {
        super.onStart()
        // Events are received only between onStart and onStop.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        // The presenter lives as long as the fragment, not its view, so it is disposed here rather
        // than in onDestroyView.
        presenter.dispose()
        super.onDestroy()
    }

    private fun pushPresenter() {
        presenter.getRatingList(ratingType)
    }

    fun onAnalyticsScreen() {
        Analytics.screen(getScreenAnalytics())
    }

    override fun getScreenAnalytics() = Screen.RATING.applyWithParam(ratingAnalyticsType)

    /**
     * Sticky delivery lets an event posted while the fragment was stopped arrive on registration;
     * removing it makes sure it is handled once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onAllRatingUpdate(event: AuthAllRatingFragmentEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        userRatingModel = null
        scrollListener.resetVisible()
        ltTopUserRating.visibility = View.INVISIBLE
        ltBottomUserRating.visibility = View.INVISIBLE
        pushPresenter()
    }

    internal fun openProfile(model: ProfileModel) {
        // Passes the profile's id, name and avatar as extras to BettorActivity.
        requireActivity().startActivity<BettorActivity>(
            "id" to model.id,
            "arg_user_name" to model.name,
            "arg_user_avatar" to model.avatar
        )
    }
}
