/*
 * Binds a recycled statistics row that shows one team's recent matches three ways: as a pager of
 * match pages, as score tabs above it, and as a bar chart of results. bind builds a fresh
 * LastMatchViewPagerAdapter from the reversed lastMatches list, connects it to the pager and tabs,
 * and draws the chart. The two buttons refill that same adapter through invalidateWidget and then
 * redraw through invalidateBarChart. The chart reads the adapter's matches, tab types and bar
 * heights, so it must be redrawn after every change to the adapter. currentTab is holder state
 * shared by bind, both button listeners and selectAllMatches, so it lasts across rebinds.
 */
package com.valvorix.bi.adapter.match.statistic.holder

import android.view.View
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.data.BarData
import com.github.mikephil.charting.data.BarDataSet
import com.github.mikephil.charting.data.BarEntry
import com.google.android.material.tabs.TabLayout
import com.valvorix.bi.R
import com.valvorix.bi.adapter.LastMatchViewPagerAdapter
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.adapter.match.statistic.item.LastMatchesItem
import com.valvorix.bi.fragment.MatchItemFragment
import com.valvorix.bi.holders.BaseStatisticHolder
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.utils.getColorFromAttribute

class LastMatchesStatisticHolder(itemView: View, callback: ExpandableCallback) :
    BaseStatisticHolder(itemView, callback) {

    private val pager: ViewPager = view.findViewById(R.id.pager)
    private val tabs: TabLayout = view.findViewById(R.id.tabs)
    private val btnAllMatches: Button = view.findViewById(R.id.btnAllMatches)
    private val btnMatches: Button = view.findViewById(R.id.btnMatches)
    private val matchChart: BarChart = view.findViewById(R.id.matchChart)

    /**
     * 0 means the all-matches list is shown and 1 means the home/away list; the button listeners
     * use it to ignore clicks on the button that is already active.
     */
    private var currentTab: Int = 0

    fun bind(model: LastMatchesItem, childFragmentManager: FragmentManager, matchModel: MatchModel?) {
        // A new adapter is made on each bind, so pages from an earlier bind are never reused.
        val adapter = LastMatchViewPagerAdapter(childFragmentManager)
        // A holder left on home/away shows all matches again, as the all button does.
        if (currentTab != 0) selectAllMatches()

        run {
            // Any code other than the two constants leaves the title, pager id and button text as
            // an earlier bind set them.
            if (model.code == TEAM_HOME) {
                txtName.text = String.format(itemView.context.getString(R.string.history_widget_last_matches), matchModel?.homeTeam?.team?.name)
                adapter.setMatchHomeTeamName(matchModel?.homeTeam?.team?.name ?: "")
                // Home and away rows get different pager view ids, so the two pagers never share
                // one id.
                pager.id = R.id.pagerHome
                btnMatches.text = itemView.context.getString(R.string.history_home_matches)
            } else if (model.code == TEAM_AWAY) {
                txtName.text = String.format(itemView.context.getString(R.string.history_widget_last_matches), matchModel?.awayTeam?.team?.name)
                adapter.setMatchHomeTeamName(matchModel?.awayTeam?.team?.name ?: "")
                pager.id = R.id.pagerAway
                btnMatches.text = itemView.context.getString(R.string.history_away_matches)
            }
        }

        // reversed() flips the order of each list. If a list is null, the adapter stays empty and
        // that list's button listener skips the refill.
        val lastMatches = model.teamStatisticModel.lastMatches?.reversed()
        val homeawayMatches = model.teamStatisticModel.homeawayMatches?.reversed()

        lastMatches?.forEachIndexed { _, it ->
            val fragment = MatchItemFragment.getInstance(it)
            // The tab title is the two scores joined by a colon, so scores 2 and 1 give "2:1".
            adapter.addFragment(fragment, "${it.homeTeam?.score}:${it.awayTeam?.score}", it)
        }


        pager.adapter = adapter

        // The holder is recycled, so old listeners are removed first. Without this, every bind
        // would stack one more listener on the tabs.
        tabs.clearOnTabSelectedListeners()
        tabs.setupWithViewPager(pager, true)
        // The adapter is new, so the starting page is whatever index the adapter holds by default.
        pager.currentItem = adapter.currentActiveTabIndex
        tabs.setSelectedTabIndicatorColor(
                ContextCompat.getColor(itemView.context, adapter.getTabColorAt(pager.currentItem, itemView.context)))

        // Titles are set again after setupWithViewPager, using the adapter's page titles.
        for (i in 0 until adapter.count) {
            tabs.getTabAt(i)?.text = adapter.getPageTitle(i)
        }

        btnAllMatches.setOnClickListener {
            if (currentTab != 0) {
                selectAllMatches()
                // The listener captures the lists from this bind. It refills the adapter before
                // the chart is redrawn, because the chart reads the adapter.
                if (lastMatches != null)
                    invalidateWidget(adapter, lastMatches)
                invalidateBarChart(adapter, model.code)
            }
        }

        btnMatches.setOnClickListener {
            if (currentTab != 1) {
                currentTab = 1
                btnMatches.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorWhite))
                btnAllMatches.setTextColor(itemView.context.getColorFromAttribute(R.attr.colorText))
                btnAllMatches.background = ContextCompat.getDrawable(itemView.context, R.drawable.last_match_left_disabled)
                btnMatches.background = ContextCompat.getDrawable(itemView.context, R.drawable.last_match_right)
                if (homeawayMatches != null)
                    invalidateWidget(adapter, homeawayMatches)
                invalidateBarChart(adapter, model.code)
            }
        }



        // Keeps the indicator color in step with the selected tab's result. It also stores the
        // position, which invalidateWidget reads to keep the same match selected.
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tabs.setSelectedTabIndicatorColor(ContextCompat.getColor(itemView.context, adapter.getTabColorAt(tab.position, itemView.context)))
                adapter.currentActiveTabIndex = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {

            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })


        // The chart is drawn from the all-matches data the adapter holds right after bind.
        invalidateBarChart(adapter, model.code)
    }

    /** Makes "all matches" the current tab and styles the two buttons for it. */
    private fun selectAllMatches() {
        currentTab = 0
        btnMatches.setTextColor(itemView.context.getColorFromAttribute(R.attr.colorText))
        btnAllMatches.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorWhite))
        btnAllMatches.background = ContextCompat.getDrawable(itemView.context, R.drawable.last_match_left)
        btnMatches.background = ContextCompat.getDrawable(itemView.context, R.drawable.last_match_right_disabled)
    }

    private fun invalidateWidget(adapter: LastMatchViewPagerAdapter, matches: List<MatchModel>) {
        // Records the selected match before clear(), so the same match id stays selected after the
        // switch. If that id is not in the new list, page 0 is selected. This needs a match at the
        // active index; without one, page 0 is selected.
        val selectedMatch = adapter.matches.getOrNull(adapter.currentActiveTabIndex) as MatchModel?
        var elementPos = 0

        adapter.clear()
        matches.forEachIndexed { index, matchModel ->
            val fragment = MatchItemFragment.getInstance(matchModel)
            // Unlike bind, this passes the index, so each page is placed at its position in the
            // new list.
            adapter.addFragment(fragment, "${matchModel.homeTeam?.score}:${matchModel.awayTeam?.score}", matchModel, index)
            // The adapter is notified inside the loop so the tab at this index exists before its
            // text is set; otherwise getTabAt returns null and the title is skipped.
            adapter.notifyDataSetChanged()
            tabs.getTabAt(index)?.text = adapter.getPageTitle(index)
            if (selectedMatch != null && matchModel.id == selectedMatch.id) elementPos = index
        }
        adapter.notifyDataSetChanged()
        pager.currentItem = elementPos
    }

    private fun invalidateBarChart(adapter: LastMatchViewPagerAdapter, code: Int) {
        // One entry per adapter page, with the page index as x.
        val data = ArrayList<Data>(adapter.matches.size)
        val colors = ArrayList<Int>(adapter.matches.size)
        for (i in 0 until adapter.matches.size) {
            val tabType = adapter.getTabTypeAt(i)
            when (tabType) {
                LastMatchViewPagerAdapter.TabTypeEnum.LOSE -> {
                    colors.add(ContextCompat.getColor(itemView.context, R.color.color_match_loose))
                    // Losses are drawn below zero, so a bar height of 3 becomes -3.
                    data.add(Data(i.toFloat(), -adapter.getBarHeightAt(i, code).toFloat()))
                }
                LastMatchViewPagerAdapter.TabTypeEnum.WIN -> {
                    colors.add(ContextCompat.getColor(view.context, R.color.color_match_win))
                    data.add(Data(i.toFloat(), adapter.getBarHeightAt(i, code).toFloat()))
                }
                LastMatchViewPagerAdapter.TabTypeEnum.DRAW -> {
                    colors.add(view.context.getColorFromAttribute(R.attr.color_match_draw))
                    data.add(Data(i.toFloat(), adapter.getBarHeightAt(i, code).toFloat()))
                }

                else -> {
                    colors.add(ContextCompat.getColor(view.context, R.color.colorWhite))
                    data.add(Data(i.toFloat(), 0f))
                }
            }
        }
        // When the chart is visible, only the data is replaced. Otherwise the axes, offsets,
        // touch, description and legend are set up first, with the left axis fixed to the range -7
        // to 7.
        if (matchChart.isShown) {
            setData(data, colors, matchChart)
        } else {
            val xAxis = matchChart.xAxis
            xAxis.isEnabled = false
            val leftAxis = matchChart.axisLeft
            leftAxis.isEnabled = false
            leftAxis.axisMaximum = 7f
            leftAxis.axisMinimum = -7f
            val rightAxis = matchChart.axisRight
            rightAxis.isEnabled = false
            matchChart.setViewPortOffsets(0.toFloat(), 0f, 0f, 0f)
            matchChart.setTouchEnabled(false)
            matchChart.description.isEnabled = false
            matchChart.legend.isEnabled = false
            setData(data, colors, matchChart)
        }
    }

    private fun setData(data: ArrayList<Data>, colors: ArrayList<Int>, chart: BarChart) {
        val values = ArrayList<BarEntry>()
        var draw = 0

        for (i in data.indices) {
            // An entry whose y is exactly 1.5 becomes a stacked bar from -1.5 to 1.5. A stack
            // takes two colors, so an extra draw color is inserted, and draw shifts each later
            // insert past the colors already added. For example, stacks at x 0 and 2 insert their
            // extra colors at positions 0 and 3.
            if (data[i].yValue != 1.5f) {
                values.add(i, BarEntry(data[i].xValue, data[i].yValue))
            } else {
                values.add(i, BarEntry(data[i].xValue, floatArrayOf(-data[i].yValue, data[i].yValue)))
                colors.add(i + draw, itemView.context.getColorFromAttribute(R.attr.color_match_draw))
                draw++
            }
        }


        val currentData = chart.data

        // A chart that already has a data set gets its values and colors replaced and is then
        // notified. Otherwise a new data set is created with values hidden and a bar width of
        // 0.65.
        if (currentData != null && currentData.dataSetCount > 0) {
            val barDataSet = currentData.getDataSetByIndex(0) as BarDataSet
            barDataSet.values = values
            barDataSet.colors = colors
            currentData.notifyDataChanged()
            chart.notifyDataSetChanged()

            chart.animateY(300)
            chart.invalidate()
        } else {

            val barDataSet = BarDataSet(values, "")
            barDataSet.colors = colors
            barDataSet.setDrawValues(false)
            val barData = BarData(barDataSet)
            barData.barWidth = 0.65f
            chart.animateY(300)
            chart.data = barData
            chart.invalidate()
        }
    }

    /**
     * xValue is the page index and yValue is the signed bar height.
     */
    private class Data(val xValue: Float, val yValue: Float)

    companion object {
        /**
         * These are compared with LastMatchesItem.code to choose the home or away team.
         */
        private const val TEAM_HOME = 0
        private const val TEAM_AWAY = 1
    }
}
