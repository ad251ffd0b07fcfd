/*
 * Delegate for daily prize entries from days before currentDay. They are shown with
 * item_daily_prize_active through a DailyPrizeActiveHolder that receives the sponsor listener, and
 * each one is bound with its matching SponsorDailyPrizeModel.
 */
package com.valvorix.bi.adapter.delegates.daily.prize

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.daily.prize.DailyPrizeActiveHolder
import com.valvorix.bi.model.SponsorDailyPrizeModel
import com.valvorix.bi.utils.inflate

class DailyPrizeActiveDelegate(
        private val showSponsorListener: (SponsorDailyPrizeModel) -> Unit,
        private val currentDay: Int
) : AdapterDelegate<MutableList<SponsorDailyPrizeModel>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            DailyPrizeActiveHolder(parent.inflate(R.layout.item_daily_prize_active), showSponsorListener)

    /**
     * The comparison is strictly less than, so the current day itself is left to
     * DailyPrizeActiveCurrentDelegate. With currentDay 5, days 1 to 4 match here.
     */
    override fun isForViewType(items: MutableList<SponsorDailyPrizeModel>, position: Int): Boolean = items[position].day < currentDay

    override fun onBindViewHolder(items: MutableList<SponsorDailyPrizeModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) =
            (holder as DailyPrizeActiveHolder).bind(items[position])
}
