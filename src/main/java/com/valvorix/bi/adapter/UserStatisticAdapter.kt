/*
 * Shows a user's statistics as cards chosen by item type: bet counts, total bet stats, top lines,
 * an optional daily-prize card, and a loading placeholder. Each public change snapshots the
 * current items, edits the list in place, and lets DiffUtil compare the result with the snapshot
 * to notify the view. showProgress and hideProgress replace everything, while addData and
 * addDailyPrizeList add to what is already there.
 */
package com.valvorix.bi.adapter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.adapter.delegates.FallbackDelegate
import com.valvorix.bi.adapter.delegates.user.statistic.AverageStatisticDelegate
import com.valvorix.bi.adapter.delegates.user.statistic.BetResultsStatisticDelegate
import com.valvorix.bi.adapter.delegates.user.statistic.LineStatisticDelegate
import com.valvorix.bi.adapter.delegates.user.statistic.UserStatisticDailyPrizeDelegate
import com.valvorix.bi.adapter.delegates.user.statistic.UserStatisticProgressDelegate
import com.valvorix.bi.adapter.item.UserStatisticDailyPrizeItem
import com.valvorix.bi.adapter.item.UserStatisticProgressItem
import com.valvorix.bi.model.BetsCountModel
import com.valvorix.bi.model.TotalBetsStatModel
import com.valvorix.bi.model.UserStatisticModel
import com.valvorix.bi.utils.DiffCallback
import com.valvorix.bi.utils.PreferenceUtils

class UserStatisticAdapter(
    utils: PreferenceUtils,
    cardClickListener: () -> Unit
) : ListDelegationAdapter<MutableList<Any>>() {

    init {
        items = arrayListOf()
        with(delegatesManager) {
            addDelegate(AverageStatisticDelegate(utils))
            addDelegate(BetResultsStatisticDelegate())
            addDelegate(LineStatisticDelegate())
            addDelegate(UserStatisticProgressDelegate())
            // The current daily-prize day is read once, when the adapter is built, and handed to
            // the delegate.
            addDelegate(UserStatisticDailyPrizeDelegate(cardClickListener, utils.dailyPrizeCurrentDay))
            setFallbackDelegate(FallbackDelegate())
        }
    }

    fun showProgress() {
        val lastList = items.toList()
        items.clear()
        items.add(UserStatisticProgressItem())
        dispatchUpdates(lastList)
    }

    fun hideProgress() {
        val lastList = items.toList()
        items.clear()
        dispatchUpdates(lastList)
    }

    /**
     * Inserts the prize card at the top in front of any existing rows, without clearing them.
     */
    fun addDailyPrizeList(model: UserStatisticDailyPrizeItem) {
        val lastList = items.toList()
        items.add(0, model)
        dispatchUpdates(lastList)
    }

    /**
     * Appends without clearing, so it is normally called after hideProgress has emptied the list.
     */
    fun addData(model: UserStatisticModel) {
        val lastList = items.toList()
        // A missing bet count still adds a card, using an empty BetsCountModel, so this call
        // always adds at least one row.
        items.add(model.betsCount ?: BetsCountModel())
        model.totalBetsStat?.let {
            items.add(it)
        }

        // The whole model is added as the top-lines item, and only when it holds at least one top
        // line. A null or empty list adds nothing.
        if (model.userTopLines?.isNotEmpty() == true)
            items.add(model)

        dispatchUpdates(lastList)
    }

    /**
     * Rebinds just the total-stats card in place. It does nothing when no such card is present,
     * for example while progress is shown.
     */
    fun updateRateType() {
        val position = findAverageStatisticItemsPosition()
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        notifyItemChanged(position)
    }

    /**
     * Returns the index of the first TotalBetsStatModel found, or NO_POSITION if there is none.
     */
    private fun findAverageStatisticItemsPosition(): Int {
        items.forEachIndexed { index, item ->
            if (item is TotalBetsStatModel) {
                return index
            }
        }

        return RecyclerView.NO_POSITION
    }

    private fun dispatchUpdates(list: List<Any>) {
        val diffResult = DiffUtil.calculateDiff(DiffCallback(items, list), false)
        diffResult.dispatchUpdatesTo(this)
    }
}
