/*
 * Pairs a title with a list of lineup widget models; both drive data class equality.
 */
package com.valvorix.bi.adapter.match.statistic.item

import com.valvorix.bi.model.LineUpWidgetModel

data class MatchLineUpWidgetItem(
    val title: String,
    val lineup: List<LineUpWidgetModel>
) : CommonMatchStatisticItem()
