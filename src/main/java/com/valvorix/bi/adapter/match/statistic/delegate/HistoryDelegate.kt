/*
 * Supplies the history graphic rows of a delegate-based match statistics list. The match and the
 * history-match listener are fixed when the delegate is built. The listener is handed to each
 * holder at creation, while the match, possibly null, is passed on every bind along with the
 * HistoryItem.
 */
package com.valvorix.bi.adapter.match.statistic.delegate

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.adapter.match.statistic.holder.HistoryStatisticHolder
import com.valvorix.bi.adapter.match.statistic.item.HistoryItem
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.utils.inflate

import kotlin.Unit

class HistoryDelegate(private val match: MatchModel?,
                      private val onHistoryMatchListener: () -> Unit,
                      private val callback: ExpandableCallback) :
        AdapterDelegate<List<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        // Unlike the item_statistic delegates in this package, this one inflates item_graphic.
        return HistoryStatisticHolder(parent.inflate(R.layout.item_graphic), callback,
                onHistoryMatchListener)
    }

    /**
     * Selection is by class only, so any HistoryItem at that position uses this delegate.
     */
    override fun isForViewType(items: List<Any>, position: Int): Boolean =
            items[position] is HistoryItem

    override fun onBindViewHolder(items: List<Any>,
                                  position: Int,
                                  holder: RecyclerView.ViewHolder,
                                  payloads: MutableList<Any>) {
        (holder as HistoryStatisticHolder).bind(items[position] as HistoryItem, match)
    }
}
