/*
 * Lists favorite teams or tournaments, one adapter per FavoritesType, always ending with an add
 * row whose tap goes to onAddClickListener. addItems rebuilds the rows from a snapshot and diffs
 * them. A remove tap reports to the caller and then deletes the matching row locally, so the add
 * row stays last.
 */
package com.valvorix.bi.adapter.favorites

import androidx.recyclerview.widget.DiffUtil

import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.adapter.delegates.FallbackDelegate
import com.valvorix.bi.adapter.delegates.favorites.TournamentTeamAddFavoritesDelegate
import com.valvorix.bi.adapter.delegates.favorites.TournamentTeamFavoritesDelegate
import com.valvorix.bi.adapter.item.favorites.TournamentTeamFavoritesAddItem
import com.valvorix.bi.enums.FavoritesType
import com.valvorix.bi.enums.SearchTypeEnum
import com.valvorix.bi.model.FavoritesModel
import com.valvorix.bi.utils.DiffCallback

class TournamentTeamFavoritesAdapter(
    private val type: FavoritesType,
    private val onRemoveClickListener: (String, FavoritesType) -> Unit,
    onAddClickListener: (SearchTypeEnum) -> Unit
) : ListDelegationAdapter<List<Any>>() {
    init {
        items = mutableListOf()
        delegatesManager.apply {
            // Both delegates get the same type, and the remove delegate gets this adapter's
            // removeClickListener, so a deletion also takes effect in this list.
            addDelegate(
                TournamentTeamFavoritesDelegate(
                    type,
                    ::removeClickListener
                )
            )
            addDelegate(
                TournamentTeamAddFavoritesDelegate(
                    type,
                    onAddClickListener
                )
            )
            setFallbackDelegate(FallbackDelegate())
        }
    }

    /**
     * The add item is placed after the models, so an empty models list still shows one row, the
     * add entry.
     */
    fun addItems(models: List<FavoritesModel>) {
        val oldList = items.map { it }
        (items as MutableList<Any>).clear()
        (items as MutableList<Any>).addAll(models)
        (items as MutableList<Any>).add(TournamentTeamFavoritesAddItem())
        dispatchUpdates(oldList)
    }

    private fun removeClickListener(id: String, type: FavoritesType) {
        onRemoveClickListener.invoke(id, type)
        removeItem(id)
    }

    /**
     * Removes only the first match and does nothing for -1; the add row is not a FavoritesModel,
     * so it is never removed here.
     */
    private fun removeItem(id: String) {
        findItemPositionById(id).takeIf { it != -1 }?.let {
            (items as MutableList<Any>).removeAt(it)
            notifyItemRemoved(it)
        }
    }

    /**
     * The id field compared depends on the adapter's type property, not on the type passed with
     * the tap: TEAM compares teamId, and any other value compares tournamentId.
     */
    private fun findItemPositionById(id: String): Int {
        if (type == FavoritesType.TEAM) {
            items.forEachIndexed { index, item ->
                if (item is FavoritesModel && item.teamId == id) {
                    return index
                }
            }
        } else {
            items.forEachIndexed { index, item ->
                if (item is FavoritesModel && item.tournamentId == id) {
                    return index
                }
            }
        }
        return -1
    }

    private fun dispatchUpdates(oldList: List<Any>) {
        DiffUtil.calculateDiff(
            DiffCallback(items, oldList),
            false
        ).dispatchUpdatesTo(this)
    }
}
