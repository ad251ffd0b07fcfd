/*
 * Binds match event rows of a mixed statistics list to holders built on the item_statistic layout.
 * The delegate keeps the possibly null match. On every bind it reads the home and away team ids
 * from that match, so the holder receives plain strings rather than the model.
 */
package com.valvorix.bi.adapter.match.statistic.delegate

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.adapter.match.statistic.holder.MatchEventsStatisticHolder
import com.valvorix.bi.adapter.match.statistic.item.MatchEventsItem
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.utils.inflate

class MatchEventsStatisticDelegate(private val match: MatchModel?,
                                   private val callback: ExpandableCallback) :
        AdapterDelegate<List<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return MatchEventsStatisticHolder(parent.inflate(R.layout.item_statistic), callback)
    }

    override fun isForViewType(items: List<Any>, position: Int): Boolean =
            items[position] is MatchEventsItem

    /**
     * If the match, either team or its teamId is null, that side's id falls back to an empty
     * string; for example, a match lacking awayTeam binds with the home id and "".
     */
    override fun onBindViewHolder(items: List<Any>,
                                  position: Int,
                                  holder: RecyclerView.ViewHolder,
                                  payloads: MutableList<Any>) {
        (holder as MatchEventsStatisticHolder)
                .bind(items[position] as MatchEventsItem,
                        match?.homeTeam?.teamId ?: "",
                        match?.awayTeam?.teamId ?: "")
    }
}
