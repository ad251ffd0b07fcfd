/*
 * Wraps a MatchStatisticTotalGoalsModel; equality and copy rely on that one property.
 */
package com.valvorix.bi.adapter.match.statistic.item

import com.valvorix.bi.model.MatchStatisticTotalGoalsModel

data class TotalGoalsItem(
    val totalGoals: MatchStatisticTotalGoalsModel
) : CommonMatchStatisticItem()
