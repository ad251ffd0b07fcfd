/*
 * Renders favorites entries as list rows for one FavoritesType: the type and remove callback given
 * here go into every TournamentTeamFavoritesHolder it creates, and each bind hands the holder the
 * FavoritesModel at that position.
 */
package com.valvorix.bi.adapter.delegates.favorites

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.enums.FavoritesType
import com.valvorix.bi.holders.favorites.TournamentTeamFavoritesHolder
import com.valvorix.bi.model.FavoritesModel
import com.valvorix.bi.utils.inflate

class TournamentTeamFavoritesDelegate(
    private val type: FavoritesType,
    private val onRemoveClickListener: (String, FavoritesType) -> Unit
) :
    AdapterDelegate<List<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        TournamentTeamFavoritesHolder(
            parent.inflate(R.layout.item_favorite_list),
            type,
            onRemoveClickListener
        )

    /**
     * Accepts any FavoritesModel without looking at its contents, so the list given to the adapter
     * decides which favorites appear here.
     */
    override fun isForViewType(items: List<Any>, position: Int): Boolean =
        items[position] is FavoritesModel

    override fun onBindViewHolder(
        items: List<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
        // Payloads are ignored, so every bind, partial updates included, redraws the whole row.
        val favoritesHolder = holder as TournamentTeamFavoritesHolder
        val item = items[position] as FavoritesModel
        favoritesHolder.bind(item)
    }
}
