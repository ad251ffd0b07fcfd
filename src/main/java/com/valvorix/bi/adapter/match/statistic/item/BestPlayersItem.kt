/*
 * Wraps one MatchTeamsStatisticModel as a statistic item; data class equality compares that model.
 */
package com.valvorix.bi.adapter.match.statistic.item

import com.valvorix.bi.model.MatchTeamsStatisticModel

data class BestPlayersItem (
    val matchTeamsStatisticModel: MatchTeamsStatisticModel
) : CommonMatchStatisticItem()
