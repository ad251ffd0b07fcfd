/*
 * Builds the goals-conceded card. It takes each team's conceded-goals list, pads it with zeros to
 * six entries, and pairs home and away values by index into six ScaleModel rows labelled with the
 * goals_conceded interval strings. The rows go to a ScaleAdapter on the inherited rvStatistic, and
 * the title is set on txtName. Nothing is set when either side's list is missing.
 */
package com.valvorix.bi.adapter.match.statistic.holder

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvorix.bi.R
import com.valvorix.bi.adapter.ScaleAdapter
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.adapter.match.statistic.item.GoalsConcededItem
import com.valvorix.bi.holders.StatisticHolder
import com.valvorix.bi.model.ScaleModel
import com.valvorix.bi.ui.decoration.DividerItemDecoration
import com.valvorix.bi.utils.addItemDecorationOnce
import org.jetbrains.anko.dip

class GoalsConcededStatisticsHolder(itemView: View, callback: ExpandableCallback) : StatisticHolder(itemView, callback) {

    fun bind(item: GoalsConcededItem) {
        item.apply {
            val statisticHome = matchTeamsStatisticModel.homeTeamStatistic?.concededStatistic
            // Padding calls add on the model's own list, so the zeros stay in it after this bind.
            // A list of four values gains two trailing zeros, and a list already six or longer is
            // left as is.
            statisticHome?.run {
                while (size < 6) {
                    add(0)
                }
            }
            // The away statistic is only looked at when the home one exists
            val statisticAway = if (statisticHome != null) matchTeamsStatisticModel.awayTeamStatistic?.concededStatistic else null
            statisticAway?.run {
                while (size < 6) {
                    add(0)
                }
            }
            // Both lists hold at least six entries here, so indices 0 to 5 below are always
            // present; entries past index 5 are not shown.
            if (statisticHome != null && statisticAway != null) {
                val scalesList = arrayListOf<ScaleModel>()
                for (i in 0..5) {
                    // The index picks the interval label in order from the first to the last
                    // period string.
                    val name = when (i) {
                        0 -> itemView.context.getString(R.string.goals_conceded_0_15)
                        1 -> itemView.context.getString(R.string.goals_conceded_15_30)
                        2 -> itemView.context.getString(R.string.goals_conceded_30_45)
                        3 -> itemView.context.getString(R.string.goals_conceded_45_60)
                        4 -> itemView.context.getString(R.string.goals_conceded_60_75)
                        5 -> itemView.context.getString(R.string.goals_conceded_75_90)
                        else -> ""
                    }
                    scalesList.add(ScaleModel(statisticHome[i], statisticAway[i], name))
                }
                txtName.apply {
                    text = itemView.context.getString(R.string.widget_conceded)
                }
                // A new ScaleAdapter and layout manager are set on each bind, with nested
                // scrolling off and a divider of 12 dip in pixels.
                rvStatistic.apply {
                    adapter = ScaleAdapter(scalesList)
                    layoutManager = LinearLayoutManager(itemView.context)
                    isNestedScrollingEnabled = false
                    addItemDecorationOnce { DividerItemDecoration(itemView.context.dip(12)) }
                }
            }
        }
    }

    companion object
}
