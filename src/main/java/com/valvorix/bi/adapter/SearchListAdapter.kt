/*
 * Builds a RecyclerView search results list out of section headers, "see all" rows, result models,
 * an empty-state row and a loader row, each drawn by its own delegate. Every public mutation
 * snapshots the current rows, changes the shared items list in place, and then diffs the snapshot
 * against the new contents so the view receives granular change notifications. The show-empty
 * methods and addLoader replace all rows, while the add methods append sections after whatever is
 * already shown, so the empty row stays above appended results. Favorite toggles skip the diff and
 * notify single positions.
 */
package com.valvorix.bi.adapter

import androidx.recyclerview.widget.DiffUtil
import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.R
import com.valvorix.bi.adapter.delegates.FallbackDelegate
import com.valvorix.bi.adapter.delegates.search.LoaderSearchDelegate
import com.valvorix.bi.adapter.delegates.search.SearchAllTeamsDelegate
import com.valvorix.bi.adapter.delegates.search.SearchAllUsersDelegate
import com.valvorix.bi.adapter.delegates.search.SearchEmptyDelegate
import com.valvorix.bi.adapter.delegates.search.SearchHeaderDelegate
import com.valvorix.bi.adapter.delegates.search.SearchMatchDelegate
import com.valvorix.bi.adapter.delegates.search.SearchTeamDelegate
import com.valvorix.bi.adapter.delegates.search.SearchTournamentDelegate
import com.valvorix.bi.adapter.delegates.search.SearchUserDelegate
import com.valvorix.bi.adapter.item.search.SearchAllTeamsItem
import com.valvorix.bi.adapter.item.search.SearchAllUsersItem
import com.valvorix.bi.adapter.item.search.SearchEmptyItem
import com.valvorix.bi.adapter.item.search.SearchHeaderItem
import com.valvorix.bi.adapter.item.search.SearchLoaderItem
import com.valvorix.bi.enums.SubscribeEnum
import com.valvorix.bi.model.SearchExtendedModel
import com.valvorix.bi.model.search.SearchMatchModel
import com.valvorix.bi.model.search.SearchProfileModel
import com.valvorix.bi.model.search.SearchTeamModel
import com.valvorix.bi.model.search.SearchTournamentModel
import com.valvorix.bi.utils.DiffCallback
import com.valvorix.bi.utils.PreferenceUtils

/**
 * The callbacks and PreferenceUtils are only passed on to the delegates, so the adapter itself
 * never invokes them.
 */
class SearchListAdapter(
    seeAllTeamsClickListener: () -> Unit,
    seeAllUsersClickListener: () -> Unit,
    openProfileListener: (model: SearchProfileModel) -> Unit,
    openMatchClickListener: (searchMatchModel: SearchMatchModel) -> Unit,
    favoritesClickListener: (id: String, type: SubscribeEnum, value: Boolean) -> Unit,
    utils: PreferenceUtils
) : ListDelegationAdapter<MutableList<Any>>() {

    init {
        // Every method below mutates this list in place, so it must exist before the first call.
        items = mutableListOf()

        delegatesManager.apply {
            addDelegate(SearchHeaderDelegate())
            addDelegate(SearchAllTeamsDelegate(seeAllTeamsClickListener))
            addDelegate(SearchAllUsersDelegate(seeAllUsersClickListener))
            addDelegate(
                SearchUserDelegate(
                    openProfileListener,
                    favoritesClickListener
                )
            )
            addDelegate(SearchTeamDelegate(favoritesClickListener))
            addDelegate(SearchTournamentDelegate(favoritesClickListener))
            addDelegate(
                SearchMatchDelegate(
                    openMatchClickListener,
                    favoritesClickListener,
                    utils
                )
            )
            addDelegate(SearchEmptyDelegate())
            addDelegate(LoaderSearchDelegate())
            // Items that no delegate above accepts are drawn by the fallback delegate instead of
            // failing when the view type is looked up.
            setFallbackDelegate(FallbackDelegate())
        }
    }

    /**
     * Set only by addLoader and cleared only by removeLoader; the other methods that clear the
     * rows leave it unchanged.
     */
    private var hasLoader: Boolean = false

    fun showEmptyWithDefaultSearch(model: SearchExtendedModel?) {
        // Copied before mutating, so the diff compares the previous contents against the empty
        // row. addExtendedModel then reports its own rows.
        val old = items.toList()
        items.clear()
        items.add(SearchEmptyItem())
        dispatchUpdates(old)
        model?.let { addExtendedModel(it) }
    }

    fun showEmptyWithDefaultSearchTeams(list: List<SearchTeamModel>?) {
        val old = items.toList()
        items.clear()
        items.add(SearchEmptyItem())
        dispatchUpdates(old)
        list?.let { addTeams(it) }
    }

    fun showEmptyWithDefaultSearchUsers(list: List<SearchProfileModel>?) {
        val old = items.toList()
        items.clear()
        items.add(SearchEmptyItem())
        dispatchUpdates(old)
        list?.let { addUsers(it) }
    }

    fun showEmptyWithDefaultSearchTournaments(list: List<SearchTournamentModel>?) {
        val old = items.toList()
        items.clear()
        items.add(SearchEmptyItem())
        dispatchUpdates(old)
        list?.let { addTournaments(it) }
    }

    /**
     * Replaces every row with a single loader row rather than adding it beside the results; a
     * second call before removeLoader does nothing.
     */
    fun addLoader() {
        if (hasLoader.not()) {
            val old = items.toList()
            items.clear()
            items.add(SearchLoaderItem())
            dispatchUpdates(old)
            hasLoader = true
        }
    }

    /**
     * Clears every row, not only the loader, so results have to be added after this call.
     */
    fun removeLoader() {
        if (hasLoader) {
            val old = items.toList()
            items.clear()
            dispatchUpdates(old)
            hasLoader = false
        }
    }

    /**
     * Appends up to four sections in the fixed order users, teams, matches, tournaments, skipping
     * empty ones. Each non-empty section is a header followed by its models; users and teams end
     * with a "see all" row, while matches get no flag changes and no trailing row. For example, 2
     * users and 1 match add header, user, user, all-users row, header, match: six rows after the
     * existing ones.
     */
    fun addExtendedModel(model: SearchExtendedModel) {
        val old = items.toList()

        if (model.users.isNotEmpty()) {
            items.add(SearchHeaderItem(R.string.search_users))
            // Flags are written onto the caller's model objects before they are added, so the same
            // instances carry them into binding.
            model.users.first().isFirst = true
            model.users.last().hasBottomDivider = false
            items.addAll(model.users)
            items.add(SearchAllUsersItem())
        }
        if (model.teams.isNotEmpty()) {
            items.add(SearchHeaderItem(R.string.search_teams))
            model.teams.first().isFirst = true
            model.teams.last().hasBottomDivider = false
            items.addAll(model.teams)
            items.add(SearchAllTeamsItem())
        }
        if (model.matches.isNotEmpty()) {
            items.add(SearchHeaderItem(R.string.search_matches))
            items.addAll(model.matches)
        }
        if (model.tournaments.isNotEmpty()) {
            items.add(SearchHeaderItem(R.string.search_tournaments))
            model.tournaments.first().isFirst = true
            // Tournaments are the only section here marked isLast; users and teams end with their
            // "see all" row instead.
            model.tournaments.last().isLast = true
            model.tournaments.last().hasBottomDivider = false
            items.addAll(model.tournaments)
        }

        dispatchUpdates(old)
    }

    /**
     * Appends a teams header and the list with its first and last models flagged. An empty list
     * throws NoSuchElementException from first() before the list is diffed, so callers pass a
     * non-empty list; addUsers and addTournaments follow the same rule.
     */
    fun addTeams(list: List<SearchTeamModel>) {
        val old = items.toList()
        items.add(SearchHeaderItem(R.string.search_teams))
        list.first().isFirst = true
        list.last().isLast = true
        list.last().hasBottomDivider = false
        items.addAll(list)

        dispatchUpdates(old)
    }

    fun addUsers(list: List<SearchProfileModel>) {
        val old = items.toList()
        items.add(SearchHeaderItem(R.string.search_users))
        list.first().isFirst = true
        list.last().isLast = true
        list.last().hasBottomDivider = false
        items.addAll(list)

        dispatchUpdates(old)
    }

    fun addTournaments(list: List<SearchTournamentModel>) {
        val old = items.toList()
        items.add(SearchHeaderItem(R.string.search_tournaments))
        list.first().isFirst = true
        list.last().isLast = true
        list.last().hasBottomDivider = false
        items.addAll(list)

        dispatchUpdates(old)
    }

    /**
     * Routes a favorite toggle to the row type named by type; any other SubscribeEnum value
     * changes nothing.
     */
    fun updateModel(id: String, type: SubscribeEnum) {
        when(type) {
            SubscribeEnum.MATCH -> updateMatchById(id)
            SubscribeEnum.TOURNAMENTS -> updateTournamentById(id)
            SubscribeEnum.TEAM -> updateTeamById(id)
            SubscribeEnum.USER -> updateUserById(id)
            else -> Unit
        }
    }

    /**
     * Flips the favorite flag on every team row with this id and notifies each position alone,
     * without a diff, because the row count and order stay the same. The tournament, match and
     * user variants below work the same way, the user one through isFavorite.
     */
    private fun updateTeamById(id: String) {
        items.forEachIndexed { index, item ->
            if (item is SearchTeamModel && item.id == id) {
                item.viewerHasInFavorites = item.viewerHasInFavorites.not()
                items[index] = item
                notifyItemChanged(index)
            }
        }
    }

    private fun updateTournamentById(id: String) {
        items.forEachIndexed { index, item ->
            if (item is SearchTournamentModel && item.id == id) {
                item.viewerHasInFavorites = item.viewerHasInFavorites.not()
                items[index] = item
                notifyItemChanged(index)
            }
        }
    }

    private fun updateMatchById(id: String) {
        items.forEachIndexed { index, item ->
            if (item is SearchMatchModel && item.id == id) {
                item.viewerHasInFavorites = item.viewerHasInFavorites.not()
                items[index] = item
                notifyItemChanged(index)
            }
        }
    }

    private fun updateUserById(id: String) {
        items.forEachIndexed { index, item ->
            if (item is SearchProfileModel && item.id == id) {
                item.isFavorite = item.isFavorite.not()
                items[index] = item
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Must run after items has been changed, since it compares the current list with the snapshot.
     * detectMoves is false, so reordered rows are reported as removals and insertions.
     */
    private fun dispatchUpdates(old: List<Any>) {
        DiffUtil.calculateDiff(DiffCallback(items, old), false).dispatchUpdatesTo(this)
    }
}
