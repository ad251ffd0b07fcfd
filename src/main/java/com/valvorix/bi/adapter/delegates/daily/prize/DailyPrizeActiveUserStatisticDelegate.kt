/*
 * Delegate for the user statistic variant of past and current daily prize entries. It reuses the
 * item_daily_prize_active layout but builds a DailyPrizeActiveUserStatisticHolder with a
 * no-argument card listener, then binds the SponsorDailyPrizeModel.
 */
package com.valvorix.bi.adapter.delegates.daily.prize

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.daily.prize.DailyPrizeActiveUserStatisticHolder
import com.valvorix.bi.model.SponsorDailyPrizeModel
import com.valvorix.bi.utils.inflate

class DailyPrizeActiveUserStatisticDelegate(
        private val currentDay: Int,
        private val cardClickListener: () -> Unit
) : AdapterDelegate<MutableList<SponsorDailyPrizeModel>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            DailyPrizeActiveUserStatisticHolder(parent.inflate(R.layout.item_daily_prize_active), cardClickListener)

    /**
     * The comparison is less-or-equal, so the current day counts as active too. With currentDay 5,
     * day 5 matches here and day 6 goes to the inactive statistic delegate.
     */
    override fun isForViewType(items: MutableList<SponsorDailyPrizeModel>, position: Int): Boolean = items[position].day <= currentDay

    override fun onBindViewHolder(items: MutableList<SponsorDailyPrizeModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) =
            (holder as DailyPrizeActiveUserStatisticHolder).bind(items[position])
}
