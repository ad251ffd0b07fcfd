/*
 * Holds popular odds models; constructing without arguments gives an empty list that cannot be
 * modified.
 */
package com.valvorix.bi.adapter.match.statistic.item

import com.valvorix.bi.model.PopularOddsModel
import java.util.Collections

data class PopularOddsItem(
    val popularOdds: List<PopularOddsModel> = Collections.emptyList()
) : CommonMatchStatisticItem()
