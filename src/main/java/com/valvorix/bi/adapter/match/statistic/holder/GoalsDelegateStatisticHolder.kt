/*
 * Turns a match's per-team goal-interval counts into six comparison rows shown in a nested list
 * inside an expandable statistic card. bind reads the home and away goalsStatistic lists, pads
 * each to six entries and pairs them by index with a localized interval label. It then hands the
 * resulting ScaleModel list to a ScaleAdapter on rvStatistic. Title, layout manager and divider
 * are set in the same pass, so each bind fully reconfigures the list view inherited from
 * StatisticHolder.
 */
package com.valvorix.bi.adapter.match.statistic.holder

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvorix.bi.R
import com.valvorix.bi.adapter.ScaleAdapter
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.adapter.match.statistic.item.GoalsDelegateItem
import com.valvorix.bi.holders.StatisticHolder
import com.valvorix.bi.model.ScaleModel
import com.valvorix.bi.ui.decoration.DividerItemDecoration
import com.valvorix.bi.utils.addItemDecorationOnce
import org.jetbrains.anko.dip

class GoalsDelegateStatisticHolder(itemView: View,
                                   callback: ExpandableCallback): StatisticHolder(itemView, callback) {

    companion object

    /**
     * Метод отрисовки холдера
     */
    fun bind(item: GoalsDelegateItem) = with(item.matchTeamsStatisticModel) {
        // If either team has no interval list, bind returns before touching any view, leaving what
        // a previous bind showed; the home list has already been padded by the time a null away
        // list is found.
        val homeGoalsInterval = homeTeamStatistic?.goalsStatistic
        homeGoalsInterval ?: return@with

        // Zeros are appended to the model's own list, so [1, 2] becomes [1, 2, 0, 0, 0, 0];
        // entries past index 5 stay in the list but are never shown.
        while (homeGoalsInterval.size < 6) homeGoalsInterval.add(0)
        val awayGoalsInterval = awayTeamStatistic?.goalsStatistic
        awayGoalsInterval ?: return@with

        while (awayGoalsInterval.size < 6) awayGoalsInterval.add(0)

        val models = arrayListOf<ScaleModel>()

        // Index i picks the i-th interval label, and row i pairs home[i] with away[i].
        for (i in 0..5) {
            val name = when (i) {
                0 -> itemView.context.getString(R.string.goals_conceded_0_15)
                1 -> itemView.context.getString(R.string.goals_conceded_15_30)
                2 -> itemView.context.getString(R.string.goals_conceded_30_45)
                3 -> itemView.context.getString(R.string.goals_conceded_45_60)
                4 -> itemView.context.getString(R.string.goals_conceded_60_75)
                5 -> itemView.context.getString(R.string.goals_conceded_75_90)
                else -> ""
            }
            models.add(ScaleModel(homeGoalsInterval[i], awayGoalsInterval[i], name))
        }

        txtName.text = itemView.context.getString(R.string.widget_goals)
        rvStatistic.adapter = ScaleAdapter(models)
        val layoutManager = LinearLayoutManager(itemView.context)
        rvStatistic.layoutManager = layoutManager
        rvStatistic.isNestedScrollingEnabled = false
        // The divider inset is 12dp converted to pixels for the current screen density.
        val scaledInnerPadding = itemView.context.dip(12)
        rvStatistic.addItemDecorationOnce { DividerItemDecoration(scaledInnerPadding) }
    }
}
