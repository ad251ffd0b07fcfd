/*
 * Builds widget rows for TournamentTeamFavoritesWidgetItem entries: each
 * TournamentTeamFavoritesWidgetHolder is inflated from the widget layout and gets both the add and
 * remove callbacks, so one row type handles both actions, and binding hands it the item at its
 * position.
 */
package com.valvorix.bi.adapter.delegates.favorites.widget

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.favorites.TournamentTeamFavoritesWidgetItem
import com.valvorix.bi.enums.FavoritesType
import com.valvorix.bi.enums.SearchTypeEnum
import com.valvorix.bi.holders.favorites.widget.TournamentTeamFavoritesWidgetHolder
import com.valvorix.bi.utils.inflate

/**
 * The callbacks come add first, then remove, which is the reverse of the other favorites
 * delegates; the holder receives them in this same order.
 */
class TournamentTeamFavoritesWidgetDelegate(
        private val onAddClickListener: (SearchTypeEnum) -> Unit,
        private val onRemoveClickListener: (String, FavoritesType) -> Unit
) :
        AdapterDelegate<List<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            TournamentTeamFavoritesWidgetHolder(
                    parent.inflate(R.layout.item_favorites_widget),
                    onAddClickListener,
                    onRemoveClickListener
            )

    override fun isForViewType(items: List<Any>, position: Int): Boolean =
            items[position] is TournamentTeamFavoritesWidgetItem

    override fun onBindViewHolder(
            items: List<Any>,
            position: Int,
            holder: RecyclerView.ViewHolder,
            payloads: MutableList<Any>
    ) {
        // The casts hold because the manager binds only holders this delegate created, at
        // positions its isForViewType accepted; payloads are ignored.
        val favoritesHolder = holder as TournamentTeamFavoritesWidgetHolder
        val item = items[position] as TournamentTeamFavoritesWidgetItem
        favoritesHolder.bind(item)
    }
}
