/*
 * Renders a SearchTournamentModel row in the search list. Each holder takes the favourites
 * callback when created, and bind supplies the model at that position.
 */
package com.valvorix.bi.adapter.delegates.search

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.enums.SubscribeEnum
import com.valvorix.bi.holders.search.SearchTournamentHolder
import com.valvorix.bi.model.search.SearchTournamentModel
import com.valvorix.bi.utils.inflate

class SearchTournamentDelegate(
    private val favoritesClickListener: (id: String, typeSubscribe: SubscribeEnum, needSubscribe: Boolean) -> Unit
) : AdapterDelegate<MutableList<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // This shares item_search_team_tournament with SearchTeamDelegate. The callback signature
        // is the same, and only the holder and model type differ.
        return SearchTournamentHolder(parent.inflate(R.layout.item_search_team_tournament), favoritesClickListener)
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is SearchTournamentModel
    }

    /**
     * The cast works because isForViewType accepted this position only for a
     * SearchTournamentModel. Payloads are ignored.
     */
    override fun onBindViewHolder(
        items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>
    ) {
        (holder as SearchTournamentHolder).bind(items[position] as SearchTournamentModel)
    }
}
