/*
 * Wraps a MatchTeamsStatisticModel as a statistic item; copy and equals depend on it alone.
 */
package com.valvorix.bi.adapter.match.statistic.item

import com.valvorix.bi.model.MatchTeamsStatisticModel

data class HistoryItem(
    val matchTeamsStatisticModel: MatchTeamsStatisticModel
) : CommonMatchStatisticItem()
