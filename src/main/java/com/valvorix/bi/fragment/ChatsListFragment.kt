/*
 * Builds a tabbed chat screen from teaser matches loaded by the presenter. The request starts in
 * onViewCreated, and the reply comes back through onGetTeaserMatches or the connection-error
 * callback, whose retry button repeats the same request. On success the view pager gets a public
 * chat page, then one match chat page for each match that has an id, and the tabs get custom views
 * with team logos. Each page change shows a fading toast for that page and moves the active-tab
 * highlight, using currentTabPosition as the previous tab.
 */
package com.valvorix.bi.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.valvorix.bi.ConnectionError
import com.valvorix.bi.R
import com.valvorix.bi.adapter.ViewPagerAdapter
import com.valvorix.bi.listeners.KeyboardListener
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.presenter.impl.TeaserMatchPresenterImpl
import com.valvorix.bi.utils.CustomOnPageChangeListener
import com.valvorix.bi.utils.animation.AnimationUtils
import com.valvorix.bi.utils.loadCircleLogo
import com.valvorix.bi.view.TeaserMatchView

import kotlinx.android.synthetic.main.fragment_main_chat.*

import org.koin.android.ext.android.inject

class ChatsListFragment : BaseFragment(), TeaserMatchView {
	companion object {}

	/**
	 * The presenter receives this fragment as its "View" parameter, so its results come back to
	 * the TeaserMatchView callbacks below.
	 */
	private val teaserMatchPresenter: TeaserMatchPresenterImpl by inject { mapOf("View" to this@ChatsListFragment) }
	private var adapter: ViewPagerAdapter? = null
	/**
	 * Holds the highlighted tab index, which the page listener passes to setTabActive as the
	 * previous tab before overwriting it.
	 */
	private var currentTabPosition = 0

	override fun getLayoutResource() = R.layout.fragment_main_chat

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		adapter = ViewPagerAdapter(childFragmentManager)
		teaserMatchPresenter.getMatchesForTeaser(4, 2, 24, hashMapOf("include" to "team"))
	}

	override fun onAttach(context: Context) {
		super.onAttach(context)
		val activity = context as? KeyboardListener
	}

	override fun onGetTeaserMatches(matches: List<MatchModel>) {
		// The reply can arrive after the view is destroyed, and then the synthetic view lookups
		// below would fail.
		if (view == null) return
		// Matches without an id are dropped first, so page i > 0 always shows matches[i - 1]. The
		// tab views and the toast index rely on this.
		val matches = matches.filter { it.id != null }
		ltStatus?.hideConnectionError()
		adapter?.addFragment(PublicChatFragment(), getString(R.string.toolbar_chat))
		for (topMatch in matches) {
			topMatch.id?.let { id ->
				adapter?.addFragment(MatchChatFragment.newInstance(id), getString(R.string.toolbar_chat))
			}
		}
		adapter?.apply { addHandlerAnimation(pager, this) }
		pager.adapter = adapter
		// Keeps up to four pages on each side alive. With a public page and four match pages, no
		// page is recreated while swiping.
		pager.offscreenPageLimit = 4
		val tablayout = tabs
		tablayout.setupWithViewPager(pager)
		// Tab 0 is the public chat, the following tabs show the matches in order
		tablayout.getTabAt(0)?.customView = createPublicChatTab()
		// Only the first four matches get a custom tab view. Tabs for any further matches keep the
		// default view.
		matches.getOrNull(0)?.let { tablayout.getTabAt(1)?.customView = createMatchChatTab(it) }
		matches.getOrNull(1)?.let { tablayout.getTabAt(2)?.customView = createMatchChatTab(it) }
		matches.getOrNull(2)?.let { tablayout.getTabAt(3)?.customView = createMatchChatTab(it) }
		matches.getOrNull(3)?.let { tablayout.getTabAt(4)?.customView = createMatchChatTab(it) }

		currentTabPosition = tablayout.selectedTabPosition
		for (i in 0..4) {
			AnimationUtils.activateTab(tabs, i, i == currentTabPosition)
		}

		val listener = CustomOnPageChangeListener()
		listener.onPageSelected {
			if (it == 0) {
				setPublicChatToast()
			} else {
				// Page index is shifted by one for the public page, so page 2 shows matches[1].
				setToast(matches[it - 1])
			}
			val tabLayout = tabs
			AnimationUtils.setTabActive(tabLayout, currentTabPosition, it)
			currentTabPosition = it
		}
		pager.addOnPageChangeListener(listener)

	}

	private fun createPublicChatTab(): View {
		return layoutInflater.inflate(R.layout.tab_public_chat, null)
	}

	private fun createMatchChatTab(match: MatchModel): View {
		val tabView = layoutInflater.inflate(R.layout.tab_top_match_chat, null)
		tabView.findViewById<ImageView>(R.id.imgHost).loadCircleLogo(match.homeTeam?.team?.logo, R.drawable.ic_shield_circle)
		tabView.findViewById<ImageView>(R.id.imgVisitor).loadCircleLogo(match.awayTeam?.team?.logo, R.drawable.ic_shield_circle)
		return tabView
	}


	override fun onGetTeaserMatchesConnectionError() {
		ltStatus?.showConnectionError(ConnectionError.FULL, View.OnClickListener {
			teaserMatchPresenter.getMatchesForTeaser(4, 2, 24, hashMapOf("include" to "team"))
		})
	}

	private fun setToast(matchView: MatchModel) {
		// A missing team name becomes an empty string, so a null away name gives "Home - ".
		txtToast.text = "${matchView.homeTeam?.team?.name ?: ""} - ${matchView.awayTeam?.team?.name
				?: ""}"
		txtToast.apply {
			AnimationUtils.fadeInOutAnimation(this, 800L)
		}
	}

	private fun setPublicChatToast() {
		txtToast.text = getString(R.string.main_chat_toast)
		txtToast.apply {
			AnimationUtils.fadeInOutAnimation(this, 800L)
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onDestroy() {
		// The presenter is released in onDestroy rather than onDestroyView, so it lives as long as
		// the fragment.
		teaserMatchPresenter.dispose()
		super.onDestroy()
	}
}
