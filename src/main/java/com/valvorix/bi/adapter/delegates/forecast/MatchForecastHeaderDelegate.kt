/*
 * Renders each ForecastParentModel item as a header row inflated from item_forecast_list_header.
 * Every MatchForecastHeaderHolder it builds gets the collapse and expand callbacks, which take an
 * Int id.
 */
package com.valvorix.bi.adapter.delegates.forecast

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.MatchForecastHeaderHolder
import com.valvorix.bi.model.ForecastParentModel
import com.valvorix.bi.utils.inflate

/**
 * Every header holder this delegate creates shares both listeners. The holder decides which
 * listener fires and with which id.
 */
class MatchForecastHeaderDelegate(
    private val collapseListener: (id: Int) -> Unit,
    private val expandListener: (id: Int) -> Unit
) : AdapterDelegate<MutableList<Any>>() {

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean = items[position] is ForecastParentModel
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        MatchForecastHeaderHolder(
            parent.inflate(R.layout.item_forecast_list_header),
            collapseListener,
            expandListener
        )

    /**
     * Payloads are ignored, so each bind redraws the header in full from the ForecastParentModel.
     */
    override fun onBindViewHolder(
        items: MutableList<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        (holder as MatchForecastHeaderHolder).bind(items[position] as ForecastParentModel)
    }
}
