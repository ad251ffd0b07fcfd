/*
 * Lists match events, handing each to one of five delegates registered at construction, four of
 * which receive the home and away team ids. setData appends to the current events rather than
 * replacing them and redraws every row.
 */
package com.valvorix.bi.adapter

import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.adapter.delegates.match.event.FoulAdapterDelegate
import com.valvorix.bi.adapter.delegates.match.event.GoalAdapterDelegate
import com.valvorix.bi.adapter.delegates.match.event.InfoAdapterDelegate
import com.valvorix.bi.adapter.delegates.match.event.ShotAdapterDelegate
import com.valvorix.bi.adapter.delegates.match.event.SubstitutionAdapterDelegate
import com.valvorix.bi.model.MatchEventModel

class MatchEventsAdapter(private val homeTeamId: String, private val awayTeamId: String) : ListDelegationAdapter<List<MatchEventModel>>() {

    init {
        // Starts as an ArrayList so the cast and addAll in setData can grow it.
        items = ArrayList()
        with(delegatesManager) {
            addDelegate(InfoAdapterDelegate())
            addDelegate(GoalAdapterDelegate(homeTeamId, awayTeamId))
            addDelegate(FoulAdapterDelegate(homeTeamId, awayTeamId))
            addDelegate(SubstitutionAdapterDelegate(homeTeamId, awayTeamId))
            addDelegate(ShotAdapterDelegate(homeTeamId, awayTeamId))
        }
    }

    fun setData(events: List<MatchEventModel>) {
        (items as MutableList<MatchEventModel>).addAll(events)
        notifyDataSetChanged()
    }
}
