/*
 * Renders a SearchProfileModel row in the search list. Each holder receives two callbacks when
 * created, and bind gives it the model at that position.
 */
package com.valvorix.bi.adapter.delegates.search

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.enums.SubscribeEnum
import com.valvorix.bi.holders.search.SearchUserHolder
import com.valvorix.bi.model.search.SearchProfileModel
import com.valvorix.bi.utils.inflate

/**
 * The profile callback receives the whole SearchProfileModel. The favourites callback receives an
 * id, a SubscribeEnum and a flag for subscribing or unsubscribing.
 */
class SearchUserDelegate(
    private val openProfileListener: (profileModel: SearchProfileModel) -> Unit,
    private val favoritesClickListener: (id: String, typeSubscribe: SubscribeEnum, needSubscribe: Boolean) -> Unit
) : AdapterDelegate<MutableList<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // The row inflates item_search_user. Both callbacks are fixed for the holder's lifetime,
        // including after it is recycled.
        return SearchUserHolder(parent.inflate(R.layout.item_search_user), openProfileListener, favoritesClickListener)
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is SearchProfileModel
    }

    /**
     * Payloads are ignored, so every bind redraws the whole profile row.
     */
    override fun onBindViewHolder(
        items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>
    ) {
        (holder as SearchUserHolder).bind(items[position] as SearchProfileModel)
    }
}
