/*
 * Wraps a list of SponsorDailyPrizeModel values in a data class, giving value equality.
 */
package com.valvorix.bi.adapter.item

import com.valvorix.bi.model.SponsorDailyPrizeModel

data class UserStatisticDailyPrizeItem(
    val list: List<SponsorDailyPrizeModel>
)
