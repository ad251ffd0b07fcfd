/*
 * Shows a three-tab rating screen, and when ads are enabled it first loads a sponsored ad whose
 * outcome decides how the toolbar and pager get built. onViewCreated either starts the ad load
 * through the presenter or builds the UI at once; the presenter then calls back onShowAd or
 * onShowAdError, which build the UI and may show the sponsor popup or open the rules post. The
 * local flags isAdLoaded and isAdFailed, plus utils.seenAdPopup and utils.seenRatingRules, let
 * onResume and those callbacks agree on which of the two opens, and open it at most once while the
 * flags stay set.
 */
package com.valvorix.bi.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import com.valvorix.bi.R
import com.valvorix.bi.activity.BlogPostActivity
import com.valvorix.bi.activity.SearchListActivity
import com.valvorix.bi.adapter.ViewPagerAdapter
import com.valvorix.bi.ads.AdHelper
import com.valvorix.bi.ads.AdsPlacement
import com.valvorix.bi.analytics.Event
import com.valvorix.bi.enums.SearchTypeEnum
import com.valvorix.bi.listeners.BottomNavigationListener
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.presenter.impl.AdsPresenterImpl
import com.valvorix.bi.ui.dialog.showSponsorDialog
import com.valvorix.bi.utils.CustomOnPageChangeListener
import com.valvorix.bi.utils.LocaleUtils
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.view.AdsView
import kotlinx.android.synthetic.main.fragment_rating.*
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.browse
import org.koin.android.ext.android.inject

class RatingFragment : BaseFragment(), AdsView {

    /**
     * The presenter gets this fragment as its view, so results of the ad load arrive in onShowAd
     * or onShowAdError.
     */
    private val adsPresenter: AdsPresenterImpl by inject { mapOf("View" to this) }
    private val adHelper: AdHelper by inject()
    internal var adsModel: AdsModel? = null
    private var bottomNavigationListener: BottomNavigationListener? = null

    /**
     * Page to show: 0 competition, 1 tipsters, 2 experts. setUI applies it after building the
     * pager, so a tab chosen before the view exists is not lost.
     */
    internal var currentTab = 0
    private var isAdLoaded = false
    private var isAdFailed = false

    internal var adapter: ViewPagerAdapter? = null
    /**
     * Last ViewPager scroll state seen: 0 idle, 1 dragging, 2 settling.
     */
    internal var previousState: Int = 0
    internal var userScrollChange: Boolean = false

    override fun getLayoutResource(): Int = R.layout.fragment_rating

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The safe cast leaves the listener null when the host does not implement it, and every
        // use goes through ?. so nothing is called then.
        bottomNavigationListener = context as? BottomNavigationListener
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        if (UtilsFunctions.isShowAds()) {
            // The UI is not built here. It waits for onShowAd or onShowAdError, so the toolbar
            // knows whether to show the ad item.
            adsPresenter.loadAds(
                adHelper.getAdLoaderPublishSubject(
                    adHelper.publishSubject,
                    AdsPlacement.RATING_PROMO
                ), adHelper.createAdRequest(), adHelper.publishSubject
            )
        } else {
            setToolbarMenu(false)
            setUI()
        }
    }

    override fun onResume() {
        super.onResume()

        // The rules post opens on resume only when no ad popup is still due: ads are off, the
        // popup was already seen, or the load failed. When a popup is due, cancelSponsorDialog
        // opens the rules after it is dismissed.
        if (!UtilsFunctions.isShowAds() || utils.seenAdPopup || isAdFailed) openRulesOnce()

        // Covers an ad that arrived while the fragment was not resumed. onShowAd skipped the popup
        // then, so it is shown here.
        if (isAdLoaded && !utils.seenAdPopup && UtilsFunctions.isShowAds() && adsModel != null) {
            showAdPopup(adsModel!!)
            utils.seenAdPopup = true
        }
    }

    internal fun showAdPopup(model: AdsModel) {
        requireContext().showSponsorDialog(
            model,
            ::recordImpression,
            ::sponsorRegister,
            ::cancelSponsorDialog
        )
    }

    private fun recordImpression(model: AdsModel){
        model.nativeCustomTemplateAd?.recordImpression()
    }

    private fun sponsorRegister(model: AdsModel) {
        bottomNavigationListener?.dismissAdMenuItem()
        onAnalyticsEvent(
            Event.AD_CLICK.applyWithBiParams(
                model.provider.orEmpty(),
                "rating_popup"
            ),
            screenAnalytics
        )
        // The click is recorded and the browser opened only when the ad has a url. Otherwise only
        // the menu-item dismissal and the analytics event happen.
        model.url?.let {
            model.nativeCustomTemplateAd?.performClick("Image")
            browse(it)
        }
    }

    private fun cancelSponsorDialog() {
        bottomNavigationListener?.dismissAdMenuItem()
        openRulesOnce()
    }

    /** Opens the rules post unless it was seen before, and marks it seen. */
    private fun openRulesOnce() {
        if (!utils.seenRatingRules) {
            requireActivity().startActivity<BlogPostActivity>(
                "id" to getString(R.string.rating_rules_blog_id)
            )
            utils.seenRatingRules = true
        }
    }

    fun setAllRating() {
        currentTab = 1
        // Only stores the tab when the fragment is not added; setUI applies it later.
        if (isAdded) pager?.currentItem = 1
    }

    fun setMonthRating() {
        currentTab = 0
        if (isAdded) pager?.currentItem = 0
    }

    fun setCelebsRating() {
        currentTab = 2
        if (isAdded) pager?.currentItem = 2
    }

    override fun onShowAd(ad: AdsModel) {
        // The callback can arrive after the view is gone, when the synthetic toolbar and pager
        // would be null.
        if (view == null) return
        adsModel = ad
        setToolbarMenu(true)
        setUI()
        isAdLoaded = true
        // Shows the popup now only when resumed; otherwise onResume shows it.
        if (isResumed && isAdLoaded && !utils.seenAdPopup && UtilsFunctions.isShowAds() && adsModel != null) {
            showAdPopup(adsModel!!)
            utils.seenAdPopup = true
        }
    }

    override fun onShowAdError() {
        isAdFailed = true
        // Runs before the view check. isResumed keeps it from starting an activity while the
        // fragment is in the background.
        if (isResumed) openRulesOnce()
        if (view == null) return
        setToolbarMenu(false)
        setUI()
    }

    override fun onDestroy() {
        adsPresenter.dispose()
        adHelper.destroyLoader()
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setToolbarMenu(adEnabled: Boolean) {
        // Runs the toolbar work on the UI thread, whichever thread the ad callback runs on.
        requireActivity().runOnUiThread {
            toolbarRating.run {
                title = getString(R.string.tab_rating)
                inflateMenu(R.menu.menu_rating)
                menu.findItem(R.id.miAd).isVisible =
                    adEnabled && UtilsFunctions.isShowAds()
                // The rules item appears only when the app language is English.
                menu.findItem(R.id.miRules).isVisible =
                    LocaleUtils.getLanguage() == "en"
                setOnMenuItemClickListener {
                    when (it.itemId) {
                        R.id.miAd -> {
                            onAnalyticsEvent(
                                Event.AD_CLICK.applyWithBiParams(
                                    adsModel?.provider.orEmpty(),
                                    "rating_prize"
                                ),
                                screenAnalytics
                            )
                            adsModel?.let { showAdPopup(it) }
                        }
                        R.id.miRules ->
                            requireActivity().startActivity<BlogPostActivity>(
                                "id" to getString(R.string.rating_rules_blog_id)
                            )
                        R.id.miSearch ->
                            requireActivity().startActivity<SearchListActivity>(
                                "arg_search_type" to SearchTypeEnum.ALL
                            )
                    }
                    // Returning false reports the click as not consumed.
                    return@setOnMenuItemClickListener false
                }
            }
        }
    }


    private fun setUI() {
        requireActivity().runOnUiThread {
            // Builds a new adapter on each call, with pages owned by the child fragment manager.
            adapter = ViewPagerAdapter(childFragmentManager)

            adapter?.addFragment(RatingMonthFragment(), getString(R.string.rating_tab_competition))
            adapter?.addFragment(
                AllRatingFragment.newInstance(0),
                getString(R.string.rating_tab_tipsters)
            )
            adapter?.addFragment(
                AllRatingFragment.newInstance(1),
                getString(R.string.rating_tab_experts)
            )

            adapter?.let { addHandlerAnimation(pager, it) }
            pager.adapter = adapter
            // A limit of 2 keeps all three pages alive next to any selected page.
            pager.offscreenPageLimit = 2
            tabs.setupWithViewPager(pager)
            // remember whether the current page change was started by a user swipe
            pager.addOnPageChangeListener(
                CustomOnPageChangeListener().apply {
                    // A user swipe goes 1 to 2 and sets the flag. Settling to idle, 2 to 0, clears
                    // it. A programmatic currentItem change goes 0 to 2, so the flag stays false.
                    onPageScrollStateChanged { i: Int ->
                        if (previousState == 1 && i == 2)
                            userScrollChange = true
                        else if (previousState == 2 && i == 0)
                            userScrollChange = false
                        previousState = i
                    }
                })
            // Restores the tab set by setMonthRating, setAllRating or setCelebsRating before the
            // pager existed.
            pager.currentItem = currentTab
        }
    }


    companion object
}
