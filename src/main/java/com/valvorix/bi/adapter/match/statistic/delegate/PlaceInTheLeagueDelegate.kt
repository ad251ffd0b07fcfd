/*
 * Provides the league table widget rows of a delegate-based match statistics list. Beyond the
 * item, the holder needs the expandable callback, the possibly null match and the full-table
 * listener. These are fixed at construction and passed once when the holder is created from
 * layout_widget_table, so binding passes only the PlaceInTheLeagueItem.
 */
package com.valvorix.bi.adapter.match.statistic.delegate

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.adapter.match.statistic.holder.PlaceInTheLeagueHolder
import com.valvorix.bi.adapter.match.statistic.item.PlaceInTheLeagueItem
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.utils.inflate

import java.util.ArrayList

import kotlin.Unit

/**
 * The full-table listener takes a list of nullable strings plus match, league, tag and season
 * strings, and this delegate only forwards it to the holder.
 */
class PlaceInTheLeagueDelegate(private val match: MatchModel?,
                               private val fullTableListener: (ArrayList<String?>, match: String, leagueId: String, tagId: String, season: String) -> Unit,
                               private val callback: ExpandableCallback) :
        AdapterDelegate<List<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return PlaceInTheLeagueHolder(parent.inflate(R.layout.layout_widget_table),
                callback, match, fullTableListener)
    }

    override fun isForViewType(items: List<Any>, position: Int): Boolean =
            items[position] is PlaceInTheLeagueItem

    override fun onBindViewHolder(items: List<Any>,
                                  position: Int,
                                  holder: RecyclerView.ViewHolder,
                                  payloads: MutableList<Any>) {
        (holder as PlaceInTheLeagueHolder).bind(items[position] as PlaceInTheLeagueItem)
    }
}
