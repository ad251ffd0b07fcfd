/*
 * Turns a BestPlayersItem into the nested list for a statistic card. For each of three
 * PlayerStatisticEnum keys it looks up the home and away entries in the team statistics. When both
 * sides have an entry, it appends a header, the pair of players and several home-versus-away
 * scales. The mixed list feeds a BestPlayersAdapter in the inherited rvStatistic, and txtName gets
 * the card title. The private average helper supplies the per-match ratios.
 */
package com.valvorix.bi.adapter.match.statistic.holder

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvorix.bi.R
import com.valvorix.bi.adapter.BestPlayersAdapter
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.adapter.match.statistic.item.BestPlayersItem
import com.valvorix.bi.enums.PlayerStatisticEnum
import com.valvorix.bi.holders.StatisticHolder
import com.valvorix.bi.model.BestPlayersHeaderModel
import com.valvorix.bi.model.BestPlayersModel
import com.valvorix.bi.model.BestPlayersScaleModel
import com.valvorix.bi.model.ScaleModel
import com.valvorix.bi.ui.decoration.DividerItemDecoration
import com.valvorix.bi.utils.addItemDecorationOnce
import org.jetbrains.anko.dip

class BestPlayersStatisticsHolder(itemView: View, callback: ExpandableCallback) : StatisticHolder(itemView, callback) {

    fun bind(item: BestPlayersItem) {
        item.apply {
            // Each lookup yields null when the team statistic, its playersStatistic map or the key
            // is missing, and any such null drops the matching category below.
            val playerBombardierHome = matchTeamsStatisticModel.homeTeamStatistic?.playersStatistic?.get(PlayerStatisticEnum.PLAYER_BOMBARDIER)
            val playerBombardierAway = matchTeamsStatisticModel.awayTeamStatistic?.playersStatistic?.get(PlayerStatisticEnum.PLAYER_BOMBARDIER)
            val playerDisciplineHome = matchTeamsStatisticModel.homeTeamStatistic?.playersStatistic?.get(PlayerStatisticEnum.PLAYER_VIOLATION)
            val playerDisciplineAway = matchTeamsStatisticModel.awayTeamStatistic?.playersStatistic?.get(PlayerStatisticEnum.PLAYER_VIOLATION)
            val playerGoalkeeperHome = matchTeamsStatisticModel.homeTeamStatistic?.playersStatistic?.get(PlayerStatisticEnum.PLAYER_GOALKEEPER)
            val playerGoalkeeperAway = matchTeamsStatisticModel.awayTeamStatistic?.playersStatistic?.get(PlayerStatisticEnum.PLAYER_GOALKEEPER)
            // The list holds headers, player pairs and scales, so it is typed Any; insertion order
            // is the order of the list given to the adapter.
            val playerBestItems = arrayListOf<Any>()
            // A category is added only when both home and away entries exist, so one-sided data
            // never produces a half-filled block.
            if (playerBombardierHome != null && playerBombardierAway != null) {
                playerBestItems.add(BestPlayersHeaderModel(PlayerStatisticEnum.PLAYER_BOMBARDIER))
                playerBestItems.add(BestPlayersModel(playerBombardierHome.playerTeam?.player,
                        playerBombardierAway.playerTeam?.player))
                playerBestItems.add(ScaleModel(playerBombardierHome.matches, playerBombardierAway.matches, itemView.context.getString(R.string.best_player_stat_matches)))
                playerBestItems.add(ScaleModel(playerBombardierHome.goals, playerBombardierAway.goals, itemView.context.getString(R.string.best_player_stat_goals)))
                // Goals per match is a float ratio: 6 goals over 4 matches gives 1.5, and a
                // missing goals or matches value gives 0.
                playerBestItems.add(BestPlayersScaleModel(
                        average(playerBombardierHome.goals?.toFloat(), playerBombardierHome.matches?.toFloat()),
                        average(playerBombardierAway.goals?.toFloat(), playerBombardierAway.matches?.toFloat()),
                        itemView.context.getString(R.string.best_player_stat_goals_per_match)))
            }
            // The PLAYER_VIOLATION block shows only raw counts (matches, yellow cards, red cards)
            // and has no per-match ratio row.
            if (playerDisciplineHome != null && playerDisciplineAway != null) {
                playerBestItems.add(BestPlayersHeaderModel(PlayerStatisticEnum.PLAYER_VIOLATION))
                playerBestItems.add(BestPlayersModel(playerDisciplineHome.playerTeam?.player,
                        playerDisciplineAway.playerTeam?.player))
                playerBestItems.add(ScaleModel(playerDisciplineHome.matches, playerDisciplineAway.matches, itemView.context.getString(R.string.best_player_stat_matches)))
                playerBestItems.add(ScaleModel(playerDisciplineHome.yellowCards, playerDisciplineAway.yellowCards, itemView.context.getString(R.string.statistic_yellow_cards)))
                playerBestItems.add(ScaleModel(playerDisciplineHome.redCards, playerDisciplineAway.redCards, itemView.context.getString(R.string.statistic_red_cards)))
            }
            if (playerGoalkeeperHome != null && playerGoalkeeperAway != null) {
                playerBestItems.add(BestPlayersHeaderModel(PlayerStatisticEnum.PLAYER_GOALKEEPER))
                playerBestItems.add(BestPlayersModel(playerGoalkeeperHome.playerTeam?.player,
                        playerGoalkeeperAway.playerTeam?.player))
                playerBestItems.add(ScaleModel(playerGoalkeeperHome.matches, playerGoalkeeperAway.matches, itemView.context.getString(R.string.best_player_stat_matches)))
                playerBestItems.add(ScaleModel(playerGoalkeeperHome.conceded, playerGoalkeeperAway.conceded, itemView.context.getString(R.string.best_player_stat_conceded)))
                // Conceded per match uses the same ratio as goals: 3 conceded over 2 matches gives
                // 1.5.
                playerBestItems.add(BestPlayersScaleModel(
                        average(playerGoalkeeperHome.conceded?.toFloat(), playerGoalkeeperHome.matches?.toFloat()),
                        average(playerGoalkeeperAway.conceded?.toFloat(), playerGoalkeeperAway.matches?.toFloat()),
                        itemView.context.getString(R.string.best_player_stat_conceded_per_match)))
            }
            // If no category had data on both sides, neither the title nor the RecyclerView is
            // touched by this bind.
            if (playerBestItems.isNotEmpty()) {
                txtName.apply {
                    text = itemView.context.getString(R.string.widget_best_players)
                }
                rvStatistic.apply {
                    // A new adapter and layout manager are created on each bind, and nested
                    // scrolling is turned off on the inner list.
                    adapter = BestPlayersAdapter(playerBestItems)
                    layoutManager = LinearLayoutManager(itemView.context)
                    isNestedScrollingEnabled = false
                    // The lambda builds the divider with 12 dip turned into pixels by anko's dip
                    // for this context.
                    addItemDecorationOnce { DividerItemDecoration(itemView.context.dip(12)) }
                }
            }
        }
    }

    /**
     * Uses float division, so 5 over 2 gives 2.5 rather than 2, and it falls back to 0 whenever
     * either argument is null.
     */
    private fun average(goals: Float?, match: Float?): Float {
        return if (goals != null && match != null) {
            goals / match
        } else {
            0f
        }
    }
}
