/*
 * Delegate for daily prize entries after currentDay. It inflates item_daily_prize_inactive into a
 * DailyPrizeInactiveHolder that gets the inactive item listener, then binds the matching
 * SponsorDailyPrizeModel.
 */
package com.valvorix.bi.adapter.delegates.daily.prize

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.daily.prize.DailyPrizeInactiveHolder
import com.valvorix.bi.model.SponsorDailyPrizeModel
import com.valvorix.bi.utils.inflate

class DailyPrizeInactiveDelegate(
        private val inactiveItemClickListener: (SponsorDailyPrizeModel) -> Unit,
        private val currentDay: Int
) : AdapterDelegate<MutableList<SponsorDailyPrizeModel>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            DailyPrizeInactiveHolder(parent.inflate(R.layout.item_daily_prize_inactive), inactiveItemClickListener)

    /**
     * This check complements the `<` and `==` checks of the two active delegates. For currentDay
     * 5, day 6 and later match here, so together the three checks cover every day value.
     */
    override fun isForViewType(items: MutableList<SponsorDailyPrizeModel>, position: Int): Boolean = items[position].day > currentDay

    override fun onBindViewHolder(items: MutableList<SponsorDailyPrizeModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) =
            (holder as DailyPrizeInactiveHolder).bind(items[position])
}
