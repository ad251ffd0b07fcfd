/*
 * Carries the statistic that heads a best-players section.
 */
package com.valvorix.bi.model

import com.valvorix.bi.enums.PlayerStatisticEnum

class BestPlayersHeaderModel(
    val title: PlayerStatisticEnum
)
