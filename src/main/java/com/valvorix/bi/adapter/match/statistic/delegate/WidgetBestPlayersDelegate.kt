/*
 * Adapter delegate that claims list rows holding a BestPlayersItem, creates a
 * BestPlayersStatisticsHolder from the item_statistic layout for them, and hands each row's item
 * to that holder. The ExpandableCallback given at construction is passed into every holder it
 * creates.
 */
package com.valvorix.bi.adapter.match.statistic.delegate

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.callback.ExpandableCallback
import com.valvorix.bi.adapter.match.statistic.holder.BestPlayersStatisticsHolder
import com.valvorix.bi.adapter.match.statistic.item.BestPlayersItem
import com.valvorix.bi.utils.inflate

class WidgetBestPlayersDelegate(private val callback: ExpandableCallback) :
        AdapterDelegate<List<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            BestPlayersStatisticsHolder(parent.inflate(R.layout.item_statistic), callback)

    override fun isForViewType(items: List<Any>, position: Int): Boolean {
        // The delegate is chosen only by the runtime type of the item at this position, and that
        // check is what makes the casts in onBindViewHolder hold.
        return items[position] is BestPlayersItem
    }

    /**
     * Payloads are ignored, so a partial update rebinds the whole row.
     */
    override fun onBindViewHolder(
            items: List<Any>,
            position: Int,
            holder: RecyclerView.ViewHolder,
            payloads: MutableList<Any>) {
        (holder as BestPlayersStatisticsHolder).bind(items[position] as BestPlayersItem)
    }
}
