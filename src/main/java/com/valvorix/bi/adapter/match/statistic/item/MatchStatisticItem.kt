/*
 * Wraps a single MatchStatisticModel; equality, hashCode and copy come from it alone.
 */
package com.valvorix.bi.adapter.match.statistic.item

import com.valvorix.bi.model.MatchStatisticModel

data class MatchStatisticItem(
    val matchStatisticModel: MatchStatisticModel
) : CommonMatchStatisticItem()
