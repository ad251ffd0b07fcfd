/*
 * Renders a SearchTeamModel row in the search list. The favourites callback is given to each
 * holder at creation, and bind passes in the model at that position.
 */
package com.valvorix.bi.adapter.delegates.search

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.enums.SubscribeEnum
import com.valvorix.bi.holders.search.SearchTeamHolder
import com.valvorix.bi.model.search.SearchTeamModel
import com.valvorix.bi.utils.inflate

class SearchTeamDelegate(
    private val favoritesClickListener: (id: String, typeSubscribe: SubscribeEnum, needSubscribe: Boolean) -> Unit
) : AdapterDelegate<MutableList<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // SearchTournamentDelegate inflates the same item_search_team_tournament layout. The
        // holder class decides how each model fills it.
        return SearchTeamHolder(parent.inflate(R.layout.item_search_team_tournament), favoritesClickListener)
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is SearchTeamModel
    }

    /**
     * The payloads list is ignored, so every bind is a full bind of the team model.
     */
    override fun onBindViewHolder(
        items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>
    ) {
        (holder as SearchTeamHolder).bind(items[position] as SearchTeamModel)
    }
}
