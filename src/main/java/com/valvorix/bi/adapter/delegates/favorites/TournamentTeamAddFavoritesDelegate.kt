/*
 * Puts an add row into a favorites list for each TournamentTeamFavoritesAddItem; the delegate's
 * fixed FavoritesType and add callback go into every holder it creates, so binding needs nothing
 * from the item.
 */
package com.valvorix.bi.adapter.delegates.favorites

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.favorites.TournamentTeamFavoritesAddItem
import com.valvorix.bi.enums.FavoritesType
import com.valvorix.bi.enums.SearchTypeEnum
import com.valvorix.bi.holders.favorites.TournamentTeamAddFavoritesHolder
import com.valvorix.bi.utils.inflate

/**
 * One instance serves one FavoritesType; a list that needs another type needs its own delegate
 * instance.
 */
class TournamentTeamAddFavoritesDelegate(
    private val type: FavoritesType,
    private val onAddClickListener: (SearchTypeEnum) -> Unit
) :
    AdapterDelegate<List<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        TournamentTeamAddFavoritesHolder(
            parent.inflate(R.layout.item_favorite_add),
            type,
            onAddClickListener
        )

    override fun isForViewType(items: List<Any>, position: Int): Boolean =
        items[position] is TournamentTeamFavoritesAddItem

    /**
     * Left empty because everything the row uses was given to the holder at creation.
     */
    override fun onBindViewHolder(
        items: List<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any>
    ) {
    }
}
