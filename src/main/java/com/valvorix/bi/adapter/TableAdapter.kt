/*
 * Shows a tournament table as a list whose rows are rendered by delegates picked by each item's
 * type. setData fills it with two header items followed by team rows, and updateData swaps only
 * the team rows while keeping those two headers in place. addProgress fills it with placeholder
 * items for a loading state, and hideProgress clears it. Each change first empties the list and
 * reports the removal, so views are not left bound to stale positions.
 */
package com.valvorix.bi.adapter

import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.adapter.delegates.table.HeaderButtonsProgressDelegate
import com.valvorix.bi.adapter.delegates.table.HeaderStatsProgressDelegate
import com.valvorix.bi.adapter.delegates.table.TableHeaderButtonsDelegate
import com.valvorix.bi.adapter.delegates.table.TableHeaderStatsDelegate
import com.valvorix.bi.adapter.delegates.table.TableTeamProgressDelegate
import com.valvorix.bi.adapter.delegates.table.TableTeamStatsDelegate
import com.valvorix.bi.adapter.item.tournamentTable.HeaderButtonsProgressItem
import com.valvorix.bi.adapter.item.tournamentTable.HeaderStatsProgressItem
import com.valvorix.bi.adapter.item.tournamentTable.TableButtonItem
import com.valvorix.bi.adapter.item.tournamentTable.TableHeaderStatsItem
import com.valvorix.bi.adapter.item.tournamentTable.TableTeamProgressItem
import com.valvorix.bi.model.TableTeamModel

class TableAdapter(
    commonListener: () -> Unit,
    homeListener: () -> Unit,
    awayListener: () -> Unit,
    lastMatchesListener: () -> Unit,
    teamIds: ArrayList<String>
) : ListDelegationAdapter<MutableList<Any>>() {

    /**
     * The four click callbacks go only to the header-buttons delegate, and the team ids go only to
     * the team-stats delegate.
     */
    init {
        items = arrayListOf()
        delegatesManager.apply {
            addDelegate(
                TableHeaderButtonsDelegate(
                    commonListener,
                    homeListener,
                    awayListener,
                    lastMatchesListener
                )
            )
            addDelegate(TableTeamStatsDelegate(teamIds))
            addDelegate(TableHeaderStatsDelegate())
            addDelegate(HeaderButtonsProgressDelegate())
            addDelegate(HeaderStatsProgressDelegate())
            addDelegate(TableTeamProgressDelegate())
        }
    }

    /**
     * Always rebuilds from empty, so calling it twice does not duplicate the headers.
     */
    fun setData(data: List<TableTeamModel>) {
        removeItems()
        addHeader()
        items.addAll(data)
        // itemCount already includes the two headers, so for 10 teams this reports 12 inserted
        // rows starting at 0.
        notifyItemRangeInserted(0, itemCount)
    }

    /**
     * Relies on the two header items from setData sitting at indexes 0 and 1. With 2 or fewer
     * items the loop does nothing and rows are simply appended.
     */
    fun updateData(data: List<TableTeamModel>) {
        // Walking from the end means each removal leaves earlier indexes unchanged, so each
        // notifyItemRemoved(i) matches the row it removed.
        for (i in itemCount - 1 downTo 2) {
            items.removeAt(i)
            notifyItemRemoved(i)
        }
        items.addAll(data)
        notifyItemRangeInserted(2, data.size)
    }

    private fun addHeader() {
        items.add(TableButtonItem())
        items.add(TableHeaderStatsItem())
    }

    fun addProgress() {
        removeItems()
        items.apply {
            add(HeaderButtonsProgressItem())
            add(HeaderStatsProgressItem())
            // 0..10 is inclusive, so this adds 11 placeholder rows, 13 items in all with the two
            // headers.
            for (i in 0..10) {
                add(TableTeamProgressItem())
            }
        }
        notifyItemRangeInserted(0, items.size)
    }

    fun hideProgress() {
        removeItems()
    }

    private fun removeItems() {
        // The size is captured before clearing, because after clear() it is 0 and the removal
        // would report nothing.
        val oldSize = items.size
        items.clear()
        notifyItemRangeRemoved(0, oldSize)
    }
}
