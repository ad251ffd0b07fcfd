/*
 * Carries one MatchTeamsStatisticModel as a statistic item; equals, hashCode and copy use only it.
 */
package com.valvorix.bi.adapter.match.statistic.item

import com.valvorix.bi.model.MatchTeamsStatisticModel

data class GoalsDelegateItem(
    val matchTeamsStatisticModel: MatchTeamsStatisticModel
) : CommonMatchStatisticItem()
