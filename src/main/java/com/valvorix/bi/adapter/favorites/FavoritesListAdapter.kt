/*
 * Drives the favorites screen as a short list of widget rows. addItems groups the favorites into
 * teams, tournaments and matches, while showProgress and hideProgress swap in a loading row or an
 * empty list. Each public call snapshots the rows, rewrites items in place and lets DiffUtil send
 * the change notifications.
 */
package com.valvorix.bi.adapter.favorites

import androidx.recyclerview.widget.DiffUtil

import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.adapter.delegates.FallbackDelegate
import com.valvorix.bi.adapter.delegates.favorites.ProgressFavoritesDelegate
import com.valvorix.bi.adapter.delegates.favorites.widget.MatchFavoritesWidgetDelegate
import com.valvorix.bi.adapter.delegates.favorites.widget.TournamentTeamFavoritesWidgetDelegate
import com.valvorix.bi.adapter.item.favorites.MatchFavoritesWidgetItem
import com.valvorix.bi.adapter.item.favorites.ProgressFavoritesItem
import com.valvorix.bi.adapter.item.favorites.TournamentTeamFavoritesWidgetItem
import com.valvorix.bi.enums.FavoritesType
import com.valvorix.bi.enums.SearchTypeEnum
import com.valvorix.bi.model.FavoritesModel
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.utils.DiffCallback

class FavoritesListAdapter(
    onAddClickListener: (type: SearchTypeEnum) -> Unit,
    onRemoveClickListener: (id: String, type: FavoritesType) -> Unit,
    openMatchClickListener: (model: MatchModel) -> Unit
) : ListDelegationAdapter<List<Any>>() {

    init {
        // A mutable list is needed because every update casts items to MutableList and edits it in
        // place.
        items = mutableListOf()
        delegatesManager.apply {
            addDelegate(TournamentTeamFavoritesWidgetDelegate(onAddClickListener, onRemoveClickListener))
            addDelegate(MatchFavoritesWidgetDelegate(onRemoveClickListener, openMatchClickListener))
            addDelegate(ProgressFavoritesDelegate())
            setFallbackDelegate(FallbackDelegate())
        }
    }

    fun addItems(list: List<FavoritesModel>) {
        // Shallow copy taken before clearing; without it oldList would be the same list and the
        // diff would find no change.
        val oldList = items.map { it }
        (items as MutableList<Any>).clear()

        // A model with both a team and a tournament set lands in both groups.
        val teams = list.filter { it.team != null }
        val tournaments = list.filter { it.tournament != null }
        val matches = list.filter { it.match != null }

        (items as MutableList<Any>).add(TournamentTeamFavoritesWidgetItem(teams, FavoritesType.TEAM))
        (items as MutableList<Any>).add(TournamentTeamFavoritesWidgetItem(tournaments, FavoritesType.TOURNAMENT))

        // Team and tournament widgets are always added, even when their lists are empty, but the
        // match widget is added only when there is a match; for example, 2 teams and nothing else
        // yields two rows, the tournament row holding an empty list.
        if (matches.isNotEmpty()) (items as MutableList<Any>).add(MatchFavoritesWidgetItem(matches))

        dispatchUpdates(oldList)
    }

    fun showProgress() {
        val oldList = items.map { it }
        (items as MutableList<Any>).clear()
        (items as MutableList<Any>).add(ProgressFavoritesItem())
        dispatchUpdates(oldList)
    }

    fun hideProgress() {
        val oldList = items.map { it }
        (items as MutableList<Any>).clear()
        // Leaves no rows at all, not even the empty widgets.
        dispatchUpdates(oldList)
    }

    /**
     * Passing false turns off move detection, so reordered rows come out as removals and
     * insertions.
     */
    private fun dispatchUpdates(oldList: List<Any>) {
        DiffUtil.calculateDiff(
            DiffCallback(items, oldList),
            false
        ).dispatchUpdatesTo(this)
    }
}
