/*
 * Plugs daily-prize cards into a delegating RecyclerView adapter: a position holding a
 * UserStatisticDailyPrizeItem gets a holder inflated from item_statistic_daily_prize, and each
 * bind hands that item to the holder.
 */
package com.valvorix.bi.adapter.delegates.user.statistic

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.UserStatisticDailyPrizeItem
import com.valvorix.bi.holders.user.statistic.UserStatisticDailyPrizeHolder
import com.valvorix.bi.utils.inflate

/**
 * The click callback and currentDay are fixed when the delegate is built, and every holder it
 * creates receives the same two values.
 */
class UserStatisticDailyPrizeDelegate(
    private val cardClickListener: () -> Unit,
    private val currentDay: Int
) : AdapterDelegate<MutableList<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return UserStatisticDailyPrizeHolder(
            parent.inflate(R.layout.item_statistic_daily_prize),
            cardClickListener,
            currentDay
        )
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is UserStatisticDailyPrizeItem
    }

    /**
     * Both casts rely on isForViewType having matched this position; payloads are not used.
     */
    override fun onBindViewHolder(
        items: MutableList<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        (holder as UserStatisticDailyPrizeHolder).bind(items[position] as UserStatisticDailyPrizeItem)
    }
}
