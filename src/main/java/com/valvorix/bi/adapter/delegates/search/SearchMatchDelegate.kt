/*
 * Renders a SearchMatchModel as a match row in the search list. Each holder is created with two
 * callbacks and PreferenceUtils, and each bind passes it the model at that position.
 */
package com.valvorix.bi.adapter.delegates.search

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.enums.SubscribeEnum
import com.valvorix.bi.holders.search.SearchMatchHolder
import com.valvorix.bi.model.search.SearchMatchModel
import com.valvorix.bi.utils.inflate
import com.valvorix.bi.utils.PreferenceUtils

/**
 * The holder receives both callbacks. The match callback gets the whole SearchMatchModel, and the
 * favourites callback gets the id, subscription type and a subscribe flag.
 */
class SearchMatchDelegate(
    private val openMatchClickListener: (matchModel: SearchMatchModel) -> Unit,
    private val favoritesClickListener: (matchId: String, typeSubscribe: SubscribeEnum, needSubscribe: Boolean) -> Unit,
    private val utils: PreferenceUtils
) : AdapterDelegate<MutableList<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The row inflates item_match_new. One PreferenceUtils instance is shared by every holder
        // this delegate creates.
        return SearchMatchHolder(
            parent.inflate(R.layout.item_match_new), openMatchClickListener, favoritesClickListener, utils
        )
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is SearchMatchModel
    }

    /**
     * Payloads are ignored, so a partial update still binds the full model again.
     */
    override fun onBindViewHolder(
        items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>
    ) {
        (holder as SearchMatchHolder).bind(items[position] as SearchMatchModel)
    }
}
