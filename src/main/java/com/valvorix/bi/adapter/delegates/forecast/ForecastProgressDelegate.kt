/*
 * Shows a loading row for each ForecastProgressItem in the list, using the item_progress_forecast
 * layout.
 */
package com.valvorix.bi.adapter.delegates.forecast

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.forecast.ForecastProgressItem
import com.valvorix.bi.holders.ForecastProgressHolder
import com.valvorix.bi.utils.inflate

class ForecastProgressDelegate : AdapterDelegate<MutableList<Any>>() {
    /**
     * Matching goes by type alone, so every ForecastProgressItem instance gets this same view.
     */
    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean = items[position] is ForecastProgressItem
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =  ForecastProgressHolder(parent.inflate(R.layout.item_progress_forecast))
    /**
     * Left empty because nothing from the ForecastProgressItem is shown. The inflated layout alone
     * makes up the row.
     */
    override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) { }
}
