/*
 * Holds match events as a statistic item; omitting the argument yields an empty, immutable list.
 */
package com.valvorix.bi.adapter.match.statistic.item

import com.valvorix.bi.model.MatchEventModel
import java.util.Collections

data class MatchEventsItem(
    val matchEvents: List<MatchEventModel> = Collections.emptyList()
) : CommonMatchStatisticItem()
