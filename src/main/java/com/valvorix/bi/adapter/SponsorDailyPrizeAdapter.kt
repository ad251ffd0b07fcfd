/*
 * Shows daily sponsor prizes through three delegates that all receive the same sessionId and split
 * the prize models among active-current, active and inactive rows. addPrizeList appends to the
 * shared list and diffs against a snapshot taken before the append.
 */
package com.valvorix.bi.adapter

import androidx.recyclerview.widget.DiffUtil
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.adapter.delegates.daily.prize.DailyPrizeActiveCurrentDelegate
import com.valvorix.bi.adapter.delegates.daily.prize.DailyPrizeActiveDelegate
import com.valvorix.bi.adapter.delegates.daily.prize.DailyPrizeInactiveDelegate
import com.valvorix.bi.model.SponsorDailyPrizeModel
import com.valvorix.bi.utils.DiffCallback

class SponsorDailyPrizeAdapter(
    sessionId: Int,
    showSponsorListener: (SponsorDailyPrizeModel) -> Unit,
    inactiveItemClickListener: (SponsorDailyPrizeModel) -> Unit
) : ListDelegationAdapter<MutableList<SponsorDailyPrizeModel>>() {

    init {
        items = mutableListOf()

        delegatesManager.apply {
            addDelegate(DailyPrizeActiveCurrentDelegate(showSponsorListener, sessionId))
            addDelegate(DailyPrizeActiveDelegate(showSponsorListener, sessionId))
            addDelegate(DailyPrizeInactiveDelegate(inactiveItemClickListener, sessionId))
        }
    }

    /**
     * Nothing is cleared first, so calling this twice with the same list shows each prize twice.
     */
    fun addPrizeList(list: List<SponsorDailyPrizeModel>) {
        val old = items.toList()
        items.addAll(list)
        dispatchUpdates(old)
    }

    private fun dispatchUpdates(old: List<SponsorDailyPrizeModel>) {
        DiffUtil.calculateDiff(DiffCallback(items, old), false).dispatchUpdatesTo(this)
    }
}
