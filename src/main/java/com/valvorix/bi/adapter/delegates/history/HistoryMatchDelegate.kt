/*
 * Turns each MatchModel entry of a mixed list into a row inflated from item_match_list. The String
 * callback is passed to each HistoryMatchHolder.
 */
package com.valvorix.bi.adapter.delegates.history

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.HistoryMatchHolder
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.utils.inflate

class HistoryMatchDelegate(
        private val matchListener: (String) -> Unit
) : AdapterDelegate<MutableList<Any>>() {

    /**
     * Any MatchModel at the position matches, with no check of its fields.
     */
    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean = items[position] is MatchModel
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = HistoryMatchHolder(parent.inflate(R.layout.item_match_list), matchListener)
    /**
     * The casts are sound because the adapter only sends positions where isForViewType returned
     * true, and payloads are ignored.
     */
    override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as HistoryMatchHolder).bind(items[position] as MatchModel)
    }
}
