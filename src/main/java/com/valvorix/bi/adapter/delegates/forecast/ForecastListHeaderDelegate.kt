/*
 * Provides the forecasts header row from item_forecasts_header at positions holding a
 * ForecastListHeaderItem; the holder gets only the inflated view.
 */
package com.valvorix.bi.adapter.delegates.forecast

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.forecast.ForecastListHeaderItem
import com.valvorix.bi.holders.ForecastListHeaderHolder
import com.valvorix.bi.utils.inflate

class ForecastListHeaderDelegate : AdapterDelegate<MutableList<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ForecastListHeaderHolder(parent.inflate(R.layout.item_forecasts_header))
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is ForecastListHeaderItem
    }

    /**
     * No binding is done: the header item at this position is never read, so the row keeps what
     * the layout and holder set up.
     */
    override fun onBindViewHolder(
        items: MutableList<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any?>
    ) {

    }

}
