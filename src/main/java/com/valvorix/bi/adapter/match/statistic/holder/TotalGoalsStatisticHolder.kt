/*
 * Binds the total-goals card as a ViewPager of MatchTotalGoalsFragment pages with linked tabs.
 * Changing the page plays the Lottie animation in the selected page's view and pauses it in the
 * others. Selecting a tab calls the supplied callback. Both listeners are kept in fields, so each
 * bind can detach the previous ones before attaching new ones.
 */
package com.valvorix.bi.adapter.match.statistic.holder

import android.view.View
import android.widget.TextView

import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.tabs.TabLayout
import com.valvorix.bi.R
import com.valvorix.bi.adapter.ViewPagerAdapter
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.adapter.match.statistic.item.TotalGoalsItem
import com.valvorix.bi.fragment.MatchTotalGoalsFragment
import com.valvorix.bi.holders.BaseStatisticHolder
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.utils.CustomOnPageChangeListener

class TotalGoalsStatisticHolder(
    itemView: View,
    private val totalGoalsTabClickListener: () -> Unit,
    callback: ExpandableCallback
) : BaseStatisticHolder(itemView, callback) {

    private val pager: ViewPager = view.findViewById(R.id.pager)
    private val tabs: TabLayout = view.findViewById(R.id.tabs)
    private var tabSelectedListener: TabLayout.OnTabSelectedListener? = null
    private var pageChangeListener: CustomOnPageChangeListener? = null

    /**
     * The pages are added only when the model and its id are non-null. Otherwise the pager gets an
     * empty adapter and no tabs appear.
     */
    fun bind(item: TotalGoalsItem, childFragmentManager: FragmentManager, model: MatchModel?) {
        val totalGoals = item.totalGoals
        val adapter = ViewPagerAdapter(childFragmentManager)

        if (model != null && model.id != null) {
            val match = model.id!!

            val matchTotalGoalsFragmentBoth = MatchTotalGoalsFragment.newInstance(
                totalGoals.fullMatch,
                match
            )
            // Pages are added in order, so tab 0 is the full match, tab 1 is the first half and
            // tab 2 is the second half.
            adapter.addFragment(
                matchTotalGoalsFragmentBoth,
                itemView.context.getString(R.string.result).toUpperCase()
            )

            val matchTotalGoalsFragmentFirstHalf = MatchTotalGoalsFragment.newInstance(
                totalGoals.firstHalf,
                match
            )
            adapter.addFragment(
                matchTotalGoalsFragmentFirstHalf,
                itemView.context.getString(R.string.first_half).toUpperCase()
            )

            val matchTotalGoalsFragmentSecondHalf = MatchTotalGoalsFragment.newInstance(
                totalGoals.secondHalf,
                match
            )
            adapter.addFragment(
                matchTotalGoalsFragmentSecondHalf,
                itemView.context.getString(R.string.second_half).toUpperCase()
            )
        }

        txtName.text = itemView.context.getString(R.string.total_goals)
        pager.adapter = adapter
        addHandlerAnimation(pager, adapter)
        // Runs after the adapter is assigned so that the tabs are built from its pages.
        tabs.setupWithViewPager(pager)
        // Removing the previous bind's listener first keeps one callback per tab selection across
        // rebinds.
        tabSelectedListener?.let { tabs.removeOnTabSelectedListener(it) }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            // Fires for a newly selected tab; tapping the current tab again goes to
            // onTabReselected instead.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                totalGoalsTabClickListener()
            }

        }.also { tabSelectedListener = it })
    }

    private fun addHandlerAnimation(pager: ViewPager, adapter: ViewPagerAdapter) {
        val customOnPageChangeListener = CustomOnPageChangeListener()
        // With three pages and position 1 selected, pages 0 and 2 are paused and page 1 is played.
        customOnPageChangeListener
            .onPageSelected { position ->
                val count = adapter.count
                (0 until count).filter { it != position }
                    .forEach { pause(adapter, it) }
                play(adapter, position)
            }
        // Uses the same detach-then-attach pattern as the tab listener, so the pager keeps a
        // single animation listener.
        pageChangeListener?.let { pager.removeOnPageChangeListener(it) }
        pageChangeListener = customOnPageChangeListener
        pager.addOnPageChangeListener(customOnPageChangeListener)
    }

    private fun play(adapter: ViewPagerAdapter, next: Int) {
        // When the fragment at this position has no view yet, or its view has no lottieView, the
        // null-checked calls do nothing.
        val view = adapter.getItem(next).view
        view?.findViewById<LottieAnimationView>(R.id.lottieView)?.playAnimation()
    }

    private fun pause(adapter: ViewPagerAdapter, previous: Int) {
        val view = adapter.getItem(previous).view
        view?.findViewById<LottieAnimationView>(R.id.lottieView)?.pauseAnimation()
    }
}
