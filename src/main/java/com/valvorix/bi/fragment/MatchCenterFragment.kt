/*
 * Hosts a pager with two child pages, a match list and a live list, under a toolbar with info,
 * search and filter actions. On view creation it builds the bottom filter dialog, then either asks
 * the ads presenter for an ad or builds the UI at once. Both ad callbacks end in setUI, which
 * stores the ad model, fills the adapter, links the tabs and wires the page listener. The two
 * children are created lazily, only once, taken from the saved bundle when there is one, and given
 * whatever adsModel holds at first access. Filter, rate type and app-link date changes are passed
 * on to the children.
 */
package com.valvorix.bi.fragment

import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager

import com.google.android.material.tabs.TabLayout
import com.valvorix.bi.R
import com.valvorix.bi.activity.SearchListActivity
import com.valvorix.bi.adapter.ViewPagerAdapter
import com.valvorix.bi.ads.AdHelper
import com.valvorix.bi.ads.AdsPlacement
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.enums.SearchTypeEnum
import com.valvorix.bi.listeners.MatchCenterAdListener
import com.valvorix.bi.listeners.RateTypeChangedListener
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.presenter.impl.AdsPresenterImpl
import com.valvorix.bi.ui.BottomFilter
import com.valvorix.bi.ui.pager.MatchCenterPagerTransformer
import com.valvorix.bi.utils.CustomOnPageChangeListener
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.view.AdsView

import org.jetbrains.anko.internals.AnkoInternals
import org.jetbrains.anko.support.v4.browse
import org.koin.android.ext.android.inject

class MatchCenterFragment : BaseFragment(),
        RateTypeChangedListener,
        AdsView,
        MatchCenterAdListener {

    override fun getLayoutResource() = R.layout.fragment_match_center

    /**
     * True from the moment a user drag starts settling until the pager goes idle; showTour reads
     * it so the tour does not start during a swipe.
     */
    var userScrollChange = false
        private set
    /**
     * Last scroll state seen by the page listener, so that each new state can be judged against
     * the one before it.
     */
    private var previousState: Int = 0


    private val match by lazy {
        if (savedInstanceState != null) {
            // Restores the child kept under this key only when state was saved. Otherwise, or if
            // the key holds no MatchListFragment, a new one is built
            // with the current adsModel. Being lazy, this runs once, at first access.
            childFragmentManager.getFragment(savedInstanceState!!, "match_fragment") as? MatchListFragment
                    ?: MatchListFragment.newInstance(adsModel)
        } else {
            MatchListFragment.newInstance(adsModel)
        }
    }
    /**
     * Same rule as match, under the "live_fragment" key.
     */
    private val live by lazy {
        if (savedInstanceState != null) {
            childFragmentManager.getFragment(savedInstanceState!!, "live_fragment") as? LiveFragment
                    ?: LiveFragment.newInstance(adsModel)
        } else {
            LiveFragment.newInstance(adsModel)
        }
    }

    companion object


    /**
     * Date waiting to be handed to the match list; setUI applies it only when it is non-null, and
     * it is never cleared here.
     */
    internal var dateFromAppLink: String? = null
    /**
     * Page to select when a pending date is applied in setUI; setSpecificDate sets it to 0 when
     * the fragment is not added.
     */
    internal var currentTab = 0
    internal var adapter: ViewPagerAdapter? = null
    internal var adsModel: AdsModel? = null

    private val adsPresenter: AdsPresenterImpl by inject(parameters = { mapOf("View" to this) })
    private val adHelper: AdHelper by inject()
    /**
     * Bundle from onViewCreated, read by the lazy match and live; it must be set before either of
     * them is first accessed.
     */
    private var savedInstanceState: Bundle? = null


    /**
     * The filter icon shows utils.matchesListFiltered, and is only changed when the item exists
     * and is visible.
     */
    private fun checkMenu() {
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbarMatchCenter)
        val menuItem = toolbar.menu?.findItem(R.id.action_filter)
        if (menuItem != null && menuItem.isVisible) {
            if (utils.matchesListFiltered) {
                menuItem.setIcon(R.drawable.ic_filter_forecast_active)
            } else {
                menuItem.setIcon(R.drawable.ic_filter_forecast_not_active)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The adapter check comes first, so match and live are not created here before setUI has
        // run. putFragment needs the child fragments to be added.
        if (adapter != null && match.isAdded && live.isAdded) {
            childFragmentManager.putFragment(outState, "match_fragment", match)
            childFragmentManager.putFragment(outState, "live_fragment", live)
        }

    }

    fun showTour() {
        if (!userScrollChange) {
            // The tour starts only when the page on screen is the match list.
            val item = (adapter)?.getItem(requireView().findViewById<ViewPager>(R.id.pager).currentItem)
            if (item is MatchListFragment) match.initTour()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Stored before the dialog callbacks or setUI can touch the lazy children.
        this.savedInstanceState = savedInstanceState
        // The first callback marks the list as filtered to matches with odds and logs coeff 1; the
        // second marks all matches and logs coeff 0. Both toggle the flag rather than set it, then
        // refresh both children.
        bottomFilter = BottomFilter(view.context, R.string.dialog_filter_show_matches,
                R.string.dialog_filter_with_odds, R.string.dialog_filter_all_matches, {
            val toolbar = requireView().findViewById<Toolbar>(R.id.toolbarMatchCenter)
            toolbar.menu.findItem(R.id.action_filter).setIcon(R.drawable.ic_filter_forecast_active)
            utils.matchesListFiltered = !utils.matchesListFiltered
            match.refreshMatches()
            live.reloadMatches(true)

            onAnalyticsEvent(Event.FILTER.applyWithBiParams("coeff", "1"), screenAnalytics)


        }, {
            val toolbar = requireView().findViewById<Toolbar>(R.id.toolbarMatchCenter)
            toolbar.menu.findItem(R.id.action_filter).setIcon(R.drawable.ic_filter_forecast_not_active)
            utils.matchesListFiltered = !utils.matchesListFiltered
            match.refreshMatches()
            live.reloadMatches(false)

            onAnalyticsEvent(Event.FILTER.applyWithBiParams("coeff", "0"), screenAnalytics)

        })
        // When ads are shown, the UI waits for onShowAd or onShowAdError, and each of these calls
        // setUI.
        if (UtilsFunctions.isShowAds()) {
            adsPresenter.loadAds(adHelper.getAdLoaderPublishSubject(adHelper.publishSubject, AdsPlacement.MATCH_CENTER), adHelper.createAdRequest(), adHelper.publishSubject)
        } else {
            setUI()
        }

    }

    override fun onStop() {
        bottomFilter?.dismiss()
        super.onStop()
    }

    /**
     * Frees the presenter and ad loader only when the fragment itself is destroyed, not when its
     * view is.
     */
    override fun onDestroy() {
        adsPresenter.dispose()
        adHelper.destroyLoader()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onShowAd(ad: AdsModel) {
        setUI(ad)
    }

    override fun onShowAdError() {
        setUI()
    }

    fun setSpecificDate(date: String) {
        dateFromAppLink = date
        // When added, the pager moves to page 0 and the date goes to that page if it is the match
        // list. Otherwise tab 0 is kept so that setUI selects it later.
        if (isAdded) {
            requireView().findViewById<ViewPager>(R.id.pager).setCurrentItem(0)
            (adapter?.getItem(requireView().findViewById<ViewPager>(R.id.pager).currentItem) as? MatchListFragment)?.setDateFromAppLink(date)
        } else {
            currentTab = 0
        }
    }

    private var bottomFilter: BottomFilter? = null

    private fun openBottomSheetFilterDialog() {
        bottomFilter?.show(utils.matchesListFiltered)
    }


    /**
     * Both children get the new rate type.
     */
    override fun notifyRateTypeChanged(type: String) {
        match.notifyRateTypeChanged(type)
        live.notifyRateTypeChanged(type)
    }


    private fun startSearchActivity() {
        // Opens the search screen with the ALL search type.
        AnkoInternals.internalStartActivity(requireActivity(), SearchListActivity::class.java, arrayOf("arg_search_type" to SearchTypeEnum.ALL))
    }

    internal fun setToolbarMenu() {
        val toolbar = requireView().findViewById<Toolbar>(R.id.toolbarMatchCenter)
        toolbar.title = getString(R.string.bottom_match_center)
        // Called from setUI, so each rebuild of the UI inflates the calendar menu again before the
        // filter icon is synced.
        toolbar.inflateMenu(R.menu.calendar)
        checkMenu()
        toolbar.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                R.id.action_info -> {
                    if (!match.hasDialog) match.showDialog()
                }
                R.id.action_search -> {
                    startSearchActivity()
                }
                R.id.action_filter -> {
                    openBottomSheetFilterDialog()
                }
            }
            // Returning false means the click is not reported as consumed.
            false
        }
    }

    override fun onAdShown() {
        // Records the impression on the native ad, if one was loaded.
        adsModel?.nativeCustomTemplateAd?.recordImpression()
    }

    override fun onAdClicked() {
        val url = adsModel?.url
        // The click is recorded on the "Image" asset and the browser opened only when the ad
        // carries a url.
        if (url != null) {
            adsModel?.nativeCustomTemplateAd?.performClick("Image")
            browse(url)
        }
    }

    private fun setUI(model: AdsModel? = null) {
        // The work is posted to the UI thread so that ad presenter callbacks can call this method.
        // If the view is already gone, nothing is built.
        requireActivity().runOnUiThread {
            if (view == null) return@runOnUiThread
            // Set before match and live are first accessed below, so newly created children get
            // this ad.
            adsModel = model
            adapter = ViewPagerAdapter(this.childFragmentManager)
            adapter?.addFragment(match, getString(R.string.tab_all_match))
            adapter?.addFragment(live, getString(R.string.tab_live))
            val tabLayout = view!!.findViewById<TabLayout>(R.id.tabs)
            val pager = view!!.findViewById<ViewPager>(R.id.pager)
            pager.setPageTransformer(true, MatchCenterPagerTransformer(match, live))
            pager.adapter = adapter
            adapter?.let { addHandlerAnimation(pager, it) }

            tabLayout.setupWithViewPager(pager)
            val listener = CustomOnPageChangeListener()
            // A drag followed by settling marks a page change started by the user
            listener.onPageScrollStateChanged { state ->

                if (previousState == ViewPager.SCROLL_STATE_DRAGGING && state == ViewPager.SCROLL_STATE_SETTLING) userScrollChange = true
                else if (previousState == ViewPager.SCROLL_STATE_SETTLING && state == ViewPager.SCROLL_STATE_IDLE) {
                    // Settling into idle ends the user change, and the tour starts if the
                    // resulting page is the match list.
                    userScrollChange = false

                    val item = (adapter)?.getItem(pager.currentItem)
                    if (item is MatchListFragment) match.initTour()
                }

                previousState = state


            }
            pager.addOnPageChangeListener(listener)

            setToolbarMenu()
            // A pending app-link date selects currentTab and is passed to that page if it is the
            // match list.
            dateFromAppLink?.let {
                pager.currentItem = currentTab
                (adapter?.getItem(pager.currentItem) as? MatchListFragment)?.setDateFromAppLink(it)
            }
        }
    }
}
