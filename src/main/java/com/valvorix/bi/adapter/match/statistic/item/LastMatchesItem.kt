/*
 * Pairs an integer code with one TeamStatisticModel; both properties take part in equality.
 */
package com.valvorix.bi.adapter.match.statistic.item

import com.valvorix.bi.model.TeamStatisticModel

data class LastMatchesItem(
    val code: Int,
    val teamStatisticModel: TeamStatisticModel
) : CommonMatchStatisticItem()
