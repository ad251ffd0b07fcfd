/*
 * Shows lineup rows through a single LineUpDelegate; setData appends the given players to the rows
 * already held rather than replacing them, then redraws the whole list.
 */
package com.valvorix.bi.adapter

import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.adapter.delegates.match.lineup.LineUpDelegate
import com.valvorix.bi.model.LineUpWidgetModel

class LineUpAdapter : ListDelegationAdapter<List<LineUpWidgetModel>>() {

    init {
        items = ArrayList()
        delegatesManager.addDelegate(LineUpDelegate())
    }

    fun setData(players: List<LineUpWidgetModel>) {
        (items as MutableList<LineUpWidgetModel>).addAll(players)
        notifyDataSetChanged()
    }
}
