/*
 * Shows favorite matches in the widget set of favorites rows: isForViewType picks
 * MatchFavoritesWidgetItem entries, each gets a MatchFavoritesWidgetHolder inflated from its own
 * widget layout with the remove and open-match callbacks, and binding passes the whole item rather
 * than a FavoritesModel.
 */
package com.valvorix.bi.adapter.delegates.favorites.widget

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.favorites.MatchFavoritesWidgetItem
import com.valvorix.bi.enums.FavoritesType
import com.valvorix.bi.holders.favorites.widget.MatchFavoritesWidgetHolder
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.utils.inflate

class MatchFavoritesWidgetDelegate(
        private val onRemoveClickListener: (String, FavoritesType) -> Unit,
        private val openMatchClickListener: (MatchModel) -> Unit
) :
        AdapterDelegate<List<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            MatchFavoritesWidgetHolder(
                    parent.inflate(R.layout.item_favorites_match_list_widget),
                    onRemoveClickListener,
                    openMatchClickListener
            )

    /**
     * Unlike MatchFavoritesDelegate, this tests for its own item class, so it can share an adapter
     * with delegates that claim FavoritesModel.
     */
    override fun isForViewType(items: List<Any>, position: Int): Boolean =
            items[position] is MatchFavoritesWidgetItem

    override fun onBindViewHolder(
            items: List<Any>,
            position: Int,
            holder: RecyclerView.ViewHolder,
            payloads: MutableList<Any>
    ) {
        // Payloads are not read; each bind passes the full item again.
        val favoritesHolder = holder as MatchFavoritesWidgetHolder
        val item = items[position] as MatchFavoritesWidgetItem
        favoritesHolder.bind(item)

    }
}
