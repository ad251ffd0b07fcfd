/*
 * Delegate for the daily prize entry whose day equals the currentDay given at construction. It
 * inflates item_daily_prize_active_current into a DailyPrizeActiveCurrentHolder with the sponsor
 * listener, then binds the SponsorDailyPrizeModel there.
 */
package com.valvorix.bi.adapter.delegates.daily.prize

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.daily.prize.DailyPrizeActiveCurrentHolder
import com.valvorix.bi.model.SponsorDailyPrizeModel
import com.valvorix.bi.utils.inflate

class DailyPrizeActiveCurrentDelegate(
        private val showSponsorListener: (SponsorDailyPrizeModel) -> Unit,
        private val currentDay: Int
) : AdapterDelegate<MutableList<SponsorDailyPrizeModel>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            DailyPrizeActiveCurrentHolder(parent.inflate(R.layout.item_daily_prize_active_current), showSponsorListener)

    /**
     * With currentDay 3, only the day-3 entry matches. Days 1 and 2 fall to the `< currentDay`
     * check of DailyPrizeActiveDelegate, and day 4 goes to DailyPrizeInactiveDelegate.
     */
    override fun isForViewType(items: MutableList<SponsorDailyPrizeModel>, position: Int): Boolean = items[position].day == currentDay

    override fun onBindViewHolder(items: MutableList<SponsorDailyPrizeModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) =
            (holder as DailyPrizeActiveCurrentHolder).bind(items[position])
}
