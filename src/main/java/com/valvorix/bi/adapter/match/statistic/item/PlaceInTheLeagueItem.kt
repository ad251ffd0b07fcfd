/*
 * Wraps one MatchTeamsStatisticModel as a statistic item; equality depends only on that model.
 */
package com.valvorix.bi.adapter.match.statistic.item

import com.valvorix.bi.model.MatchTeamsStatisticModel

data class PlaceInTheLeagueItem(
    val matchTeamsStatisticModel: MatchTeamsStatisticModel
) : CommonMatchStatisticItem()
