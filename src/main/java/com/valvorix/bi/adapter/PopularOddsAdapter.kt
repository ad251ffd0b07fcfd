/*
 * Shows popular odds through one delegate built with the sport, rate type, event id, event date
 * and click listener given at construction. setData appends rows and notifies only the inserted
 * range.
 */
package com.valvorix.bi.adapter

import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.adapter.delegates.popularodds.PopularOddsDelegate
import com.valvorix.bi.model.PopularOddsModel

class PopularOddsAdapter(
    sportId: Int,
    rateType: String,
    internalEventId: Int,
    eventDate: Int,
    oddClickListener: (PopularOddsModel) -> Unit
) :
    ListDelegationAdapter<List<PopularOddsModel>>() {

    init {
        items = ArrayList()
        delegatesManager.addDelegate(
            PopularOddsDelegate(
                sportId,
                rateType,
                internalEventId,
                eventDate,
                oddClickListener
            )
        )
    }

    fun setData(newData: List<PopularOddsModel>) {
        (items as MutableList<PopularOddsModel>).addAll(newData)
        // The range starts at the old size: adding 3 rows to 5 notifies positions 5 through 7.
        notifyItemRangeInserted(items.size - newData.size, newData.size)
    }
}
