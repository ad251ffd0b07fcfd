/*
 * Bundles one match's statistics, team statistics, events, a pair of lineup lists, popular odds
 * and total goals into one holder; every field defaults to null or empty.
 */
package com.valvorix.bi.model

class CommonMatchStatisticModel (
    val matchStatisticModel: MatchStatisticModel? = null,
    val matchTeamsStatisticModel: MatchTeamsStatisticModel? = null,
    val matchEvents: List<MatchEventModel> = emptyList(),
    val matchLineup: Pair<List<LineUpWidgetModel>, List<LineUpWidgetModel>> = Pair(emptyList(), emptyList()),
    val popularOdds: List<PopularOddsModel> = emptyList(),
    val totalGoals: MatchStatisticTotalGoalsModel? = null
)
