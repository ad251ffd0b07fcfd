/*
 * Binds the match-events card by attaching a new MatchEventsAdapter, built from the home and away
 * team ids, to the inherited rvStatistic list with a vertical layout, then giving it the item's
 * events.
 */
package com.valvorix.bi.adapter.match.statistic.holder

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.valvorix.bi.R
import com.valvorix.bi.adapter.MatchEventsAdapter
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.adapter.match.statistic.item.MatchEventsItem
import com.valvorix.bi.holders.StatisticHolder

class MatchEventsStatisticHolder(itemView: View, callback: ExpandableCallback) : StatisticHolder(itemView, callback) {

    fun bind(model: MatchEventsItem, homeTeamId: String, awayTeamId: String) {
        val matchEvents = model.matchEvents

        val adapter = MatchEventsAdapter(homeTeamId, awayTeamId)

        txtName.text = itemView.context.getString(R.string.match_events_widet)

        rvStatistic.adapter = adapter
        rvStatistic.layoutManager = LinearLayoutManager(itemView.context)
        // Scrolling is left to the surrounding list, so this inner list does not scroll on its
        // own.
        rvStatistic.isNestedScrollingEnabled = false

        adapter.setData(matchEvents)

    }
}
