/*
 * Builds the match-statistics card by pairing the home and away team figures into one comparison
 * row for each statistic. Those rows go to a ScaleAdapter shown as a vertical, divided list in the
 * inherited rvStatistic view. All list setup, including the header title, happens only inside the
 * multiLet block over both teams. So whatever multiLet skips leaves this card's views as they
 * were.
 */
package com.valvorix.bi.adapter.match.statistic.holder

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvorix.bi.R
import com.valvorix.bi.adapter.ScaleAdapter
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.adapter.match.statistic.item.MatchStatisticItem
import com.valvorix.bi.holders.StatisticHolder
import com.valvorix.bi.model.ScaleModel
import com.valvorix.bi.ui.decoration.DividerItemDecoration
import com.valvorix.bi.utils.addItemDecorationOnce
import com.valvorix.bi.utils.multiLet
import org.jetbrains.anko.dip

class MatchStatisticHolder(itemView: View, callback: ExpandableCallback) : StatisticHolder(itemView, callback) {

    /**
     * Each call builds a new row list and adapter rather than updating the old ones, so rebinding
     * replaces everything the list shows.
     */
    fun bind(model: MatchStatisticItem) {
        val matchStatisticModel = model.matchStatisticModel

        // Inside run, homeTeam and awayTeam are resolved on matchStatisticModel.
        matchStatisticModel.run {
            // Both teams go to multiLet together, and the lambda receives them as home and away.
            // Every row is a ScaleModel of the home value, the away value and a localized label,
            // in a fixed order from possession down to substitutions. Adding or moving a statistic
            // means editing this list.
            multiLet(homeTeam, awayTeam) { home, away ->

                val list = arrayListOf(
                    ScaleModel(
                        home.possession,
                        away.possession,
                        itemView.context.getString(R.string.statistic_possession),
                    ),
                    ScaleModel(
                        home.shotsTotal,
                        away.shotsTotal,
                        itemView.context.getString(R.string.statistic_shots_total),
                    ),
                    ScaleModel(
                        home.shotsOnTarget,
                        away.shotsOnTarget,
                        itemView.context.getString(R.string.statistic_shots_on_target),
                    ),
                    ScaleModel(
                        home.corners,
                        away.corners,
                        itemView.context.getString(R.string.statistic_corners),
                    ),
                    ScaleModel(
                        home.fouls,
                        away.fouls,
                        itemView.context.getString(R.string.statistic_fouls),
                    ),
                    ScaleModel(
                        home.yellowCards,
                        away.yellowCards,
                        itemView.context.getString(R.string.statistic_yellow_cards),
                    ),
                    ScaleModel(
                        home.redCards,
                        away.redCards,
                        itemView.context.getString(R.string.statistic_red_cards),
                    ),
                    ScaleModel(
                        home.offsides,
                        away.offsides,
                        itemView.context.getString(R.string.statistic_offsides),
                    ),
                    ScaleModel(
                        home.penalties,
                        away.penalties,
                        itemView.context.getString(R.string.statistic_penalties),
                    ),
                    ScaleModel(
                        home.substitutions,
                        away.substitutions,
                        itemView.context.getString(R.string.statistic_substitutions),
                    ),

                )
                // The title is set inside the block, so it is only written when the rows are built
                // as well.
                txtName.text = itemView.context.getString(R.string.statistic_match)
                rvStatistic.adapter = ScaleAdapter(list)
                rvStatistic.layoutManager = LinearLayoutManager(itemView.context)
                rvStatistic.isNestedScrollingEnabled = false
                // Anko's dip turns 12 density-independent pixels into pixels for the divider. For
                // example, a screen with density 2.0 gives 24 px.
                rvStatistic.addItemDecorationOnce { DividerItemDecoration(itemView.context.dip(12)) }

            }
        }
    }
}
