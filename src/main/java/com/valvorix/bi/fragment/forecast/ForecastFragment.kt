/*
 * Builds a forecast screen with tabbed list fragments in a ViewPager and a toolbar whose filter
 * and FAQ items depend on the selected tab. onViewCreated sets things up in a fixed order: the
 * bottom filter, the toolbar menu, the pager adapter and the page listener, and finally the
 * starting tab. Each page change calls checkMenu, which reads the current page again to show or
 * hide the filter item and to choose its icon from isFiltered. The three child fragments are
 * created once per instance and shared by the adapter and the rate-type updates.
 */
package com.valvorix.bi.fragment.forecast

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.valvorix.bi.R
import com.valvorix.bi.activity.BlogPostActivity
import com.valvorix.bi.activity.SearchListActivity
import com.valvorix.bi.adapter.ViewPagerAdapter
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.enums.SearchTypeEnum
import com.valvorix.bi.fragment.BaseFragment
import com.valvorix.bi.listeners.RateTypeChangedListener
import com.valvorix.bi.notification.design.BiNotificationHelper
import com.valvorix.bi.ui.BottomFilter
import com.valvorix.bi.utils.CustomOnPageChangeListener
import com.valvorix.bi.utils.LocaleUtils
import com.valvorix.bi.utils.visible
import org.jetbrains.anko.startActivity

class ForecastFragment : BaseFragment(), RateTypeChangedListener {

    companion object {
        private const val TAB_ALL = 0
        private var TAB_SUBSCRIBED = 1
        /**
         * Arguments are attached only for a non-null action, so a null action leaves arguments
         * null and the action check in onViewCreated is skipped.
         */
        fun newInstance(action: String?) = ForecastFragment().apply {
            action?.let {
                val args = Bundle()
                args.putString("action", action)
                arguments = args
            }
        }
    }

    private val allForecastListFragment = AllForecastListFragment()
    private val subscribedForecastListFragment = SubscriptionsFragment()
    private val closedForecastListFragment = ClosedForecastListFragment()
    private var adapter: ViewPagerAdapter? = null
    private var currentTab = TAB_ALL
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both callbacks set the filter icon, then reload only the fragment on the current page,
        // and only if it is a ForecastListFragment. The analytics "description" value is "1" when
        // filtering is turned on and "0" for all.
        bottomFilter = BottomFilter(view.context,
                R.string.dialog_filter_show_forecast,
                R.string.dialog_filter_with_description,
                R.string.dialog_filter_all,
                functionFilter = {
                    requireView().findViewById<Toolbar>(R.id.toolbarForecast).menu.findItem(R.id.action_filter).setIcon(R.drawable.ic_filter_forecast_active)
                    (view.findViewById<View>(R.id.pager) as? ViewPager)?.currentItem?.let {
                        (adapter?.getItem(it) as? ForecastListFragment)?.reloadWithFilter(true)
                        onAnalyticsEvent(Event.FILTER.applyWithBiParams("description", "1"), screenAnalytics)
                    }
                },
                functionAll = {
                    requireView().findViewById<Toolbar>(R.id.toolbarForecast).menu.findItem(R.id.action_filter).setIcon(R.drawable.ic_filter_forecast_not_active)
                    (view.findViewById<View>(R.id.pager) as? ViewPager)?.currentItem?.let {
                        (adapter?.getItem(it) as? ForecastListFragment)?.reloadWithFilter(false)
                        onAnalyticsEvent(Event.FILTER.applyWithBiParams("description", "0"), screenAnalytics)
                    }
                })

        // This runs before the adapter is attached, while the pager is still at item 0, so its
        // checkMenu call hides the filter item. Later page selections refresh it through the
        // listener.
        setToolbarMenu()
        adapter = ViewPagerAdapter(childFragmentManager)
        adapter?.run {
            addHandlerAnimation(requireView().findViewById(R.id.pager), this)
        }
        adapter?.addFragment(allForecastListFragment, getString(R.string.tab_forecast_all))
        adapter?.addFragment(subscribedForecastListFragment, getString(R.string.tab_forecast_subscribed))
        // The closed tab exists only for "ru", where it becomes page 2. For that page, isFiltered
        // falls through to false and needToShowFilter hides the filter.
        if (LocaleUtils.getLanguage() == "ru") {
            adapter?.addFragment(closedForecastListFragment, getString(R.string.tab_closed_forecasts))
        }
        requireView().findViewById<ViewPager>(R.id.pager).adapter = adapter
        requireView().findViewById<TabLayout>(R.id.tabs).setupWithViewPager(requireView().findViewById(R.id.pager))
        // The listener is registered before the starting tab is set below, so checkMenu is called
        // for page selections from then on.
        requireView().findViewById<ViewPager>(R.id.pager).addOnPageChangeListener(CustomOnPageChangeListener().apply {
            onPageSelected {
                checkMenu()
            }
        })
        // ACTION_NEW_FORECAST only records currentTab. The other actions move the pager to
        // TAB_ALL, but the final assignment below still applies currentTab.
        arguments?.getString("action")?.let {
            when (it) {
                BiNotificationHelper.ACTION_ALL_FORECAST ->
                    requireView().findViewById<ViewPager>(R.id.pager).currentItem = TAB_ALL
                BiNotificationHelper.ACTION_NEW_FORECAST ->
                    currentTab = TAB_SUBSCRIBED
                else -> requireView().findViewById<ViewPager>(R.id.pager).currentItem = TAB_ALL
            }
        }
        // Applied last, so it overrides any tab picked from the "action" argument above.
        // currentTab is TAB_SUBSCRIBED only if setSubscriptionsTab ran while the fragment was not
        // added, or the "action" argument asked for the subscribed tab.
        requireView().findViewById<ViewPager>(R.id.pager).currentItem = currentTab
    }

    private lateinit var bottomFilter: BottomFilter

    private fun openBottomSheetFilterDialog() {
        // The sheet opens with the current tab's stored filter state.
        bottomFilter.show(isFiltered())
    }

    override fun onStop() {
        // The sheet is closed whenever the fragment stops.
        bottomFilter.dismiss()
        super.onStop()
    }

    override fun getLayoutResource(): Int = R.layout.fragment_forecast
    /**
     * The answer comes from the stored flag for the current page. For example, page 1 returns
     * utils.subscribedForecastListFiltered, and page 2 or any other page returns false.
     */
    private fun isFiltered(): Boolean {
        with (requireView().findViewById<ViewPager>(R.id.pager)) {
            return when (currentItem) {
                TAB_ALL -> {
                    utils.allForecastListFiltered
                }
                TAB_SUBSCRIBED -> {
                    utils.subscribedForecastListFiltered
                }
                else -> false
            }
        }
    }

    /**
     * The toolbar items are looked up with safe calls, so a missing menu or item is skipped rather
     * than failing. The icon is only updated while the filter item is visible.
     */
    internal fun checkMenu() {
        requireView().findViewById<Toolbar>(R.id.toolbarForecast).menu?.findItem(R.id.action_filter)?.let { item ->
            item.isVisible = needToShowFilter()
            if (item.isVisible) {
                if (isFiltered()) {
                    item.setIcon(R.drawable.ic_filter_forecast_active)
                } else {
                    item.setIcon(R.drawable.ic_filter_forecast_not_active)
                }
            }
        }
        // The FAQ badge stays visible until the click sets seenBadgeFaq. Each run of checkMenu
        // attaches a new click listener to the action view, replacing the previous one.
        requireView().findViewById<Toolbar>(R.id.toolbarForecast).menu?.findItem(R.id.action_faq)?.let { item ->
            view?.findViewById<View>(R.id.faq_badge)?.visible(!utils.seenBadgeFaq)
            item.actionView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    utils.seenBadgeFaq = true
                    view?.findViewById<View>(R.id.faq_badge)?.visible(false)
                    requireActivity().startActivity<BlogPostActivity>("id" to getString(R.string.onboarding_blog_id))
                }
            })
        }
    }

    /**
     * The new rate type is passed only to the all and subscribed lists.
     */
    override fun notifyRateTypeChanged(type: String) {
        allForecastListFragment.notifyRateTypeChanged(type)
        subscribedForecastListFragment.notifyRateTypeChanged(type)
    }

    private fun needToShowFilter(): Boolean {
        // The filter is offered only on the subscribed page (index 1).
        return requireView().findViewById<ViewPager>(R.id.pager).currentItem == TAB_SUBSCRIBED
    }

    private fun setToolbarMenu() {
        requireView().findViewById<Toolbar>(R.id.toolbarForecast).apply {
            title = getString(R.string.bottom_tips)
            inflateMenu(R.menu.menu_forecast)
            checkMenu()
            setOnMenuItemClickListener(object : Toolbar.OnMenuItemClickListener {
                override fun onMenuItemClick(item: MenuItem): Boolean {
                    when (item.itemId) {
                        R.id.action_filter -> {
                            openBottomSheetFilterDialog()
                        }
                        R.id.action_search -> {
                            requireActivity().startActivity<SearchListActivity>(
                                    "arg_search_type" to SearchTypeEnum.ALL
                            )
                        }
                    }
                    // Returning false reports the click as not consumed, after the filter sheet or
                    // search screen has been opened.
                    return false
                }
            })
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * If the fragment is added, the pager switches at once. Otherwise the request is kept in
     * currentTab, and onViewCreated applies it as its last step.
     */
    fun setSubscriptionsTab() {
        if (isAdded) {
            requireView().findViewById<ViewPager>(R.id.pager).currentItem = TAB_SUBSCRIBED
        } else {
            currentTab = TAB_SUBSCRIBED
        }
    }
}
