/*
 * Holds one MatchTeamsStatisticModel as a statistic item, compared by value as a data class.
 */
package com.valvorix.bi.adapter.match.statistic.item

import com.valvorix.bi.model.MatchTeamsStatisticModel

data class GoalsConcededItem(
    val matchTeamsStatisticModel: MatchTeamsStatisticModel
) : CommonMatchStatisticItem()
