/*
 * Shows a user's daily prize statistics as cards, choosing an active or inactive delegate per
 * model, with both delegates sharing sessionId and one card click callback. setData replaces the
 * whole list and diffs the old snapshot against the new contents so the view receives only the
 * differences.
 */
package com.valvorix.bi.adapter

import androidx.recyclerview.widget.DiffUtil
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.adapter.delegates.daily.prize.DailyPrizeActiveUserStatisticDelegate
import com.valvorix.bi.adapter.delegates.daily.prize.DailyPrizeInactiveUserStatisticDelegate
import com.valvorix.bi.model.SponsorDailyPrizeModel
import com.valvorix.bi.utils.DiffCallback

class SponsorUserStatisticAdapter(
    sessionId: Int,
    cardClickListener: () -> Unit
) : ListDelegationAdapter<MutableList<SponsorDailyPrizeModel>>() {

    init {
        items = mutableListOf()

        delegatesManager.apply {
            addDelegate(DailyPrizeActiveUserStatisticDelegate(sessionId, cardClickListener))
            addDelegate(DailyPrizeInactiveUserStatisticDelegate(sessionId, cardClickListener))
        }
    }

    /**
     * This replaces all rows rather than appending to them; an empty list clears every card.
     */
    fun setData(list: List<SponsorDailyPrizeModel>) {
        val old = items.toList()
        items.clear()
        items.addAll(list)
        dispatchUpdates(old)
    }

    private fun dispatchUpdates(old: List<SponsorDailyPrizeModel>) {
        DiffUtil.calculateDiff(DiffCallback(items, old), false).dispatchUpdatesTo(this)
    }
}
