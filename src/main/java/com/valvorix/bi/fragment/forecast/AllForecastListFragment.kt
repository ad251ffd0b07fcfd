/*
 * Shows a paged feed of forecasts, mixed with blog posts, bookmakers and a native ad, and relays
 * row actions back through function references handed to the adapter. The presenter supplies the
 * first page through onNewForecastList and later pages through onAddForecastList. The shared
 * offset field ties together endless scrolling, pull-to-refresh and the retry buttons on
 * connection errors. The refresh control stays disabled until a first page or an error arrives.
 * After the first list is ever shown, a one-time tour points at a forecast's bet button.
 */
package com.valvorix.bi.fragment.forecast

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView
import com.valvorix.bi.ConnectionError
import com.valvorix.bi.R
import com.valvorix.bi.activity.BlogCategoriesActivity
import com.valvorix.bi.activity.BlogPostActivity
import com.valvorix.bi.adapter.forecast.AllForecastAdapter
import com.valvorix.bi.analytics.Analytics
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.analytics.Screen
import com.valvorix.bi.holders.BlogItemHolder
import com.valvorix.bi.listeners.OnRefreshListener
import com.valvorix.bi.listeners.impl.EndlessRecyclerViewListenerImpl
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.BlogPostGroupModel
import com.valvorix.bi.model.BlogPostModel
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.type.ComplaintObjectClass
import com.valvorix.bi.ui.decoration.DividerItemDecoration
import com.valvorix.bi.ui.dialog.ComplaintBottomDialog
import com.valvorix.bi.ui.fancy.CustomFancyShowCaseView
import com.valvorix.bi.ui.fancy.Utils
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.superDuperFlyScrollToPosition
import kotlinx.android.synthetic.main.fragment_forecast_list.*
import me.toptas.fancyshowcase.FocusShape
import me.toptas.fancyshowcase.OnViewInflateListener
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

class AllForecastListFragment : ForecastListFragment() {
    /**
     * Start index of the most recently requested page. Load-more adds 20, while refresh and the
     * full-error retry reset it to 0. For example, after two load-mores it is 40.
     */
    private var offset = 0

    /**
     * Built on first access, so every handler below exists by then. Each row action in the adapter
     * calls straight back into the matching fragment method.
     */
    private val adapter: AllForecastAdapter by lazy {
        AllForecastAdapter(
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
            ::openBlog,
            ::bookmakerCardClickListener,
            ::seeAllBookmakers,
            ::openBlogPostsList,
            ::buyForecastListener
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Load-more only fires while the adapter shows no progress item. The offset grows before
        // the call, so the first load-more asks for offset 20.
        scrollListener = object : EndlessRecyclerViewListenerImpl(linearLayoutManager) {
            override fun onLoadMore() {
                if (!adapter.hasProgress()) {
                    adapter.addLoader()
                    offset += 20
                    presenter.getForecastListNeuralToAdd(
                        utils.feedListType.toString(),
                        offset = offset
                    )
                }
            }
        }
        scrollListener.setLoadBorderSize(3)
        rvData.adapter = adapter
        rvData.layoutManager = linearLayoutManager
        // Without an item animator, rows replaced by updateForecast are redrawn in place with no
        // change animation.
        rvData.itemAnimator = null
        rvData.setPadding(rvData.paddingLeft, requireActivity().dip(8), rvData.paddingRight, 0)
        rvData.addItemDecoration(DividerItemDecoration(requireActivity().dip(4)))
        rvData.addOnScrollListener(scrollListener)

        // While a page loader is in the list, refresh is refused and the spinner is stopped.
        // Otherwise offset, the scroll listener's cache and all items are cleared before the first
        // page is fetched again.
        llRefresh.setOnRefreshListener(object : OnRefreshListener(this@AllForecastListFragment) {
            override fun onRefresh() {
                super.onRefresh()
                if (!adapter.hasLoader()) {
                    offset = 0
                    scrollListener.clearCache()
                    adapter.removeAllItems()
                    presenter.getNewForecastListNeural(utils.feedListType.toString())
                } else {
                    llRefresh.isRefreshing = false
                    llRefresh.isEnabled = true
                }
            }
        })

        // Refresh is re-enabled only by onNewForecastList, onAddForecastList or the error path's
        // retry flow. This prevents a refresh from racing the initial load.
        llRefresh.isEnabled = false
        llRefresh.isRefreshing = false
        presenter.getNewForecastListNeural(utils.feedListType.toString())
    }

    override fun onResume() {
        super.onResume()
        onAnalyticsScreen()
    }

    override fun getScreenAnalytics(): Map<String, Any> = Screen.PREDICTIONS.applyWithParam("all")

    private fun showTour() {
        // The one-second delay gives the list time to scroll and lay out the target row, so
        // initTour can then look up tvBet.
        rvData.superDuperFlyScrollToPosition(adapter.findFirstForecastPosition())
        Handler().postDelayed(initTour, 1000)
    }

    // Shows the one-time tour that highlights the bet button of the first forecast
    private val initTour = Runnable {
        // The runnable stops quietly if the fragment is detached or no tvBet view exists.
        // findViewById returns the first match in the activity's hierarchy. The layout listener
        // removes itself after one pass and uses the measured tour view to position the title. A
        // touch on the focus area is forwarded as a click on the bet button.
        if (activity == null) return@Runnable
        val makeBetView = activity?.findViewById<View>(R.id.tvBet)
        if (makeBetView == null) return@Runnable
        val builder = CustomFancyShowCaseView.Builder(activity)
        builder.customView(R.layout.item_tour, OnViewInflateListener {
            val tvText = it.findViewById<TextView>(R.id.titleMain)
            tvText.text = getString(R.string.tour_forecast)
            it.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    it.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    it.y = Utils.getYPositionToTitle(makeBetView, it)
                }
            })
        })
        builder.focusOn(makeBetView)
        builder.focusShape(FocusShape.ROUNDED_RECTANGLE)
        builder.focusViewClickListener(View.OnTouchListener { _, _ -> makeBetView.performClick() })
        builder.showOnce("tour_forecast")
        builder.build().show()
    }

    fun onAnalyticsScreen() {
        Analytics.screen(getScreenAnalytics())
    }

    override fun onBlogPostList(data: BlogPostGroupModel) {
        adapter.addBlogPosts(data)
    }

    override fun showProgress() {
        // An empty list gets the full-screen progress. A non-empty list gets a loader row, unless
        // the pull-to-refresh spinner is already showing. If neither applies, nothing is added.
        when {
            adapter.itemCount < 1 -> adapter.showProgress()
            !llRefresh.isRefreshing -> adapter.addLoader()
        }
    }

    override fun hideProgress() {
        if (adapter.hasLoader()) adapter.removeLoader()
        if (adapter.hasProgress()) adapter.hideProgress()
    }

    override fun onUpdateForecast(model: ForecastModel) {
        adapter.updateForecast(model)
    }

    override fun notifyRateTypeChanged(type: String) {
        adapter.notifyRateTypeChanged()
    }

    /**
     * With no items, the full error's retry starts over at offset 0. With items, the partial
     * error's retry repeats the same offset, which load-more already advanced, and then adds a
     * loader row.
     */
    override fun onForecastListConnectionError() {
        llRefresh.isEnabled = false
        llRefresh.isRefreshing = false
        if (adapter.itemCount == 0) {
            ltStatus.showConnectionError(ConnectionError.FULL, View.OnClickListener {
                onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), getScreenAnalytics())
                offset = 0
                ltStatus.hideConnectionError()
                presenter.getNewForecastListNeural(utils.feedListType.toString())
            })
        } else {
            ltStatus.showConnectionError(ConnectionError.PART, View.OnClickListener {
                onAnalyticsEvent(Event.REFRESH.applyWithParam("button"), getScreenAnalytics())
                presenter.getForecastListNeuralToAdd(utils.feedListType.toString(), offset = offset)
                ltStatus.hideConnectionError()
                adapter.addLoader()
            })
        }
    }

    override fun onNativeAd(ad: AdsModel) {
        adapter.setNativeAd(ad)
    }

    /**
     * The header is added before the forecasts. Bookmakers are appended only when ads are enabled
     * and bookmakersListModel is not null. The tour flag is saved before showTour runs, so the
     * tour is attempted once even if its target view is missing.
     */
    override fun onNewForecastList(models: List<ForecastModel>) {
        hideNotAuth()
        ltStatus?.hideConnectionError()
        adapter.addForecastsHeader()
        adapter.addData(models)
        if (UtilsFunctions.isShowAds()) bookmakersListModel?.let { adapter.addBooks(it) }
        llRefresh?.isEnabled = true
        llRefresh?.isRefreshing = false
        if (!utils.seenForecastTour) {
            utils.seenForecastTour = true
            showTour()
        }
    }

    /**
     * Appends a page to the existing rows without adding a header or bookmakers. It also stops and
     * re-enables pull-to-refresh.
     */
    override fun onAddForecastList(models: List<ForecastModel>) {
        adapter.addData(models)
        llRefresh?.isEnabled = true
        llRefresh?.isRefreshing = false
    }

    private fun openBlog(model: BlogPostModel, position: Int, holder: BlogItemHolder) {
        // A missing device id is sent to the recommender as an empty string.
        presenter.sendBlogIdToRecommender(utils.deviceId ?: "", UtilsFunctions.createRecommenderBody(model.id))
        onAnalyticsEvent(Event.POST_VIEW.applyWithThreeParams(model.id, position.toString(), "feed"),
            getScreenAnalytics())
        // The row's imgBackground is the shared element. Its transitionName is also passed as an
        // extra so BlogPostActivity can match the transition.
        val options = ActivityOptions.makeSceneTransitionAnimation(activity,
            holder.itemView.findViewById<ImageView>(R.id.imgBackground),
            holder.itemView.findViewById<ImageView>(R.id.imgBackground).transitionName).toBundle()
        startActivity(Intent(activity, BlogPostActivity::class.java)
            .putExtra("arg_blog_model", model)
            .putExtra("arg_transition_name", holder.itemView.findViewById<ImageView>(R.id.imgBackground).transitionName),
            options)
    }

    private fun openBlogPostsList(s: String) {
        onAnalyticsEvent(Event.POSTS.applyWithParam(s), getScreenAnalytics())
        requireActivity().startActivity<BlogCategoriesActivity>()
    }

    /**
     * The complained list is read, extended and assigned back to utils.complainedForecasts. The
     * forecast's description is then blanked and its row redrawn. The reason is logged in lower
     * case.
     */
    private fun complaint(model: ForecastModel) {
        if (context == null) return
        ComplaintBottomDialog(requireContext()) {
            val userForecastModels = utils.complainedForecasts
            userForecastModels.add(model.id)
            utils.complainedForecasts = userForecastModels
            complaintPresenter.complaint(model.id, ComplaintObjectClass.BET, it)
            model.description = ""
            adapter.updateForecast(model)
            onAnalyticsEvent(Event.COMPLAINT.applyWithParam(it.toString().toLowerCase()), getScreenAnalytics())
        }.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Only resultCode is checked, so results for any request code take these paths.
        when (resultCode) {
            Activity.RESULT_CANCELED -> {
                // A cancelled result changes a row only when it carries a returned_forecast_model.
                if (intent == null) return
                val forecast = intent.extras?.getParcelable<ForecastModel>("returned_forecast_model") ?: return
                adapter.updateForecast(forecast)
            }
            Activity.RESULT_OK -> {
                // A missing intent or fullDescription extra counts as false, which makes the
                // warning visible.
                val warning = intent?.extras?.getBoolean("fullDescription") ?: false
                betDialog.changeWarningVisibility(!warning)
                // A complaint result removes the description at extra_position, skipping -1, and
                // returns early. This skips the comment and bet handling below it.
                if (intent != null && intent.extras?.getBoolean("extra_complaint") == true) {
                    val position: Int = intent.extras?.getInt("extra_position", -1) ?: -1
                    if (position != -1) {
                        adapter.removeForecastDescription(position)
                    }
                    return
                }
                // For example, extras with comment "x" and make_bet true call onCommentUpdate("x")
                // and then makeBet(). Without a comment, onCommentRestore runs instead.
                val comment = intent?.extras?.get("comment")?.toString() ?: ""
                if (comment.isNotEmpty()) {
                    betDialog.onCommentUpdate(comment)
                } else {
                    betDialog.onCommentRestore()
                }
                if (intent != null && intent.extras?.getBoolean("make_bet", false) == true) {
                    betDialog.makeBet()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
