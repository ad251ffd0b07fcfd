/*
 * Shows a user's top lines under one header row and pads the list with default rows so it never
 * drops below a fixed length. addData rebuilds the whole list, and DiffUtil then works out the row
 * changes from a snapshot taken before the rebuild.
 */
package com.valvorix.bi.adapter

import androidx.recyclerview.widget.DiffUtil
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.adapter.delegates.FallbackDelegate
import com.valvorix.bi.adapter.delegates.user.statistic.DefaultTopLinesDelegate
import com.valvorix.bi.adapter.delegates.user.statistic.LineStatisticHeaderDelegate
import com.valvorix.bi.adapter.delegates.user.statistic.TopLinesDelegate
import com.valvorix.bi.adapter.item.DefaultTopLinesItem
import com.valvorix.bi.adapter.item.LineStatisticHeaderItem
import com.valvorix.bi.model.UserTopLinesModel
import com.valvorix.bi.utils.DiffCallback

class TopLinesAdapter : ListDelegationAdapter<MutableList<Any>>() {

    init {
        items = arrayListOf()
        with(delegatesManager) {
            addDelegate(TopLinesDelegate())
            addDelegate(LineStatisticHeaderDelegate())
            addDelegate(DefaultTopLinesDelegate())
            setFallbackDelegate(FallbackDelegate())
        }
    }

    /**
     * Replaces the content and does not append to it. The snapshot is taken before clearing so the
     * diff has the old rows.
     */
    fun addData(list: List<UserTopLinesModel>) {
        val result = items.toList()
        items.clear()
        items.add(LineStatisticHeaderItem())
        items.addAll(list)
        // MIN_LINES_COUNT counts the header too. With 2 lines the list is 3 long and 2 default
        // rows are added, making 5. With 4 or more lines the count is zero or negative and nothing
        // is added.
        repeat(MIN_LINES_COUNT - items.size) {
            items.add(DefaultTopLinesItem())
        }
        dispatchUpdates(result)
    }

    private fun dispatchUpdates(list: List<Any>) {
        // false turns off move detection, so reordered rows show up as removals and insertions.
        val diffResult = DiffUtil.calculateDiff(DiffCallback(items, list), false)
        diffResult.dispatchUpdatesTo(this)
    }

    companion object {
        private const val MIN_LINES_COUNT = 5
    }
}
