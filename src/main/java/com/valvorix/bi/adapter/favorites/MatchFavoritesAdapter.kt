/*
 * Lists favorite matches. addItems replaces all rows with the given models and diffs them against
 * a snapshot, while a remove tap reports to the caller and also deletes the row locally at once.
 */
package com.valvorix.bi.adapter.favorites

import androidx.recyclerview.widget.DiffUtil

import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.adapter.delegates.FallbackDelegate
import com.valvorix.bi.adapter.delegates.favorites.MatchFavoritesDelegate
import com.valvorix.bi.enums.FavoritesType
import com.valvorix.bi.model.FavoritesModel
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.utils.DiffCallback

class MatchFavoritesAdapter(
    private val onRemoveClickListener: (String, FavoritesType) -> Unit,
    openMatchClickListener: (MatchModel) -> Unit
) : ListDelegationAdapter<List<Any>>() {

    init {
        items = mutableListOf()
        delegatesManager.apply {
            // The delegate gets the adapter's own removeClickListener instead of the outer
            // callback, so the row leaves the list without waiting for a reload.
            addDelegate(
                MatchFavoritesDelegate(
                    ::removeClickListener,
                    openMatchClickListener
                )
            )
            setFallbackDelegate(FallbackDelegate())
        }
    }

    fun addItems(models: List<FavoritesModel>) {
        val oldList = items.map { it }
        (items as MutableList<Any>).clear()
        (items as MutableList<Any>).addAll(models)
        dispatchUpdates(oldList)
    }

    private fun removeClickListener(id: String, type: FavoritesType) {
        onRemoveClickListener.invoke(id, type)
        removeItem(id)
    }

    /**
     * Only the first row whose matchId equals id is removed, and an unknown id (-1) changes
     * nothing; notifyItemRemoved is called directly, so no snapshot is needed.
     */
    private fun removeItem(id: String) {
        findItemPositionById(id).takeIf { it != -1 }?.let {
            (items as MutableList<Any>).removeAt(it)
            notifyItemRemoved(it)
        }
    }

    /**
     * Entries that are not a FavoritesModel are skipped.
     */
    private fun findItemPositionById(id: String): Int {
        items.forEachIndexed { index, item ->
            if (item is FavoritesModel && item.matchId == id) {
                return index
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
