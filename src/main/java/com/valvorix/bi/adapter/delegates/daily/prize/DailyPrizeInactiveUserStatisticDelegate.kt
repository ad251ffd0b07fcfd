/*
 * Delegate for upcoming daily prize entries in the user statistic list. Each one is built from
 * item_daily_prize_inactive as a DailyPrizeInactiveUserStatisticHolder with a no-argument card
 * listener, then bound with the SponsorDailyPrizeModel it accepts.
 */
package com.valvorix.bi.adapter.delegates.daily.prize

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.daily.prize.DailyPrizeInactiveUserStatisticHolder
import com.valvorix.bi.model.SponsorDailyPrizeModel
import com.valvorix.bi.utils.inflate

class DailyPrizeInactiveUserStatisticDelegate(
        private val currentDay: Int,
        private val cardClickListener: () -> Unit
) : AdapterDelegate<MutableList<SponsorDailyPrizeModel>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            DailyPrizeInactiveUserStatisticHolder(parent.inflate(R.layout.item_daily_prize_inactive), cardClickListener)

    /**
     * The comparison is strictly greater, the exact opposite of the `<=` in
     * DailyPrizeActiveUserStatisticDelegate. With currentDay 5, day 5 stays active and day 6 lands
     * here.
     */
    override fun isForViewType(items: MutableList<SponsorDailyPrizeModel>, position: Int): Boolean = items[position].day > currentDay

    override fun onBindViewHolder(items: MutableList<SponsorDailyPrizeModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) =
            (holder as DailyPrizeInactiveUserStatisticHolder).bind(items[position])
}
