/*
 * Turns favorites entries into match rows for an AdapterDelegates list: isForViewType picks the
 * items, onCreateViewHolder builds a MatchFavoritesHolder that keeps both callbacks, and
 * onBindViewHolder hands it the item at each position.
 */
package com.valvorix.bi.adapter.delegates.favorites

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.enums.FavoritesType
import com.valvorix.bi.holders.favorites.MatchFavoritesHolder
import com.valvorix.bi.model.FavoritesModel
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.utils.inflate

class MatchFavoritesDelegate(
    private val onRemoveClickListener: (String, FavoritesType) -> Unit,
    private val openMatchClickListener: (MatchModel) -> Unit
) :
    AdapterDelegate<List<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        MatchFavoritesHolder(
            parent.inflate(R.layout.item_favorites_match_list),
            onRemoveClickListener,
            openMatchClickListener
        )

    /**
     * Matches any FavoritesModel, as TournamentTeamFavoritesDelegate does, so in one shared
     * adapter only the delegate the manager checks first would get these rows.
     */
    override fun isForViewType(items: List<Any>, position: Int): Boolean =
        items[position] is FavoritesModel

    override fun onBindViewHolder(
        items: List<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // Both casts rely on the manager binding only holders this delegate created, at positions
        // it accepted.
        val favoritesHolder = holder as MatchFavoritesHolder
        val item = items[position] as FavoritesModel
        favoritesHolder.bind(item)

    }
}
