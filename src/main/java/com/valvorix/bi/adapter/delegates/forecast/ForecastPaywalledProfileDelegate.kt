/*
 * Renders a locked forecast from item_forecast_paywalled_profile for each ForecastModel whose
 * isPaywalled is true. The holder gets callbacks to open the match and to buy a subscription, but
 * no profile callback and no isMatch flag. Binding passes the model at the position to the holder
 * unchanged.
 */
package com.valvorix.bi.adapter.delegates.forecast

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.forecast.ForecastPaywalledProfileHolder
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.NewMatchModel
import com.valvorix.bi.utils.inflate

class ForecastPaywalledProfileDelegate constructor(
    private val openMatchListener: (matchModel: NewMatchModel) -> Unit,
    private val buySubscriptionListener: (ForecastModel) -> Unit
) : AdapterDelegate<MutableList<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ForecastPaywalledProfileHolder(
            parent.inflate(R.layout.item_forecast_paywalled_profile),
            openMatchListener,
            buySubscriptionListener
        )
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        // The is check guards the cast. A ForecastModel with isPaywalled false goes to
        // ForecastDelegate instead, and any other item type returns false here.
        return items[position] is ForecastModel && (items[position] as ForecastModel).isPaywalled
    }

    override fun onBindViewHolder(
        items: MutableList<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any?>
    ) {
        val localHolder = holder as ForecastPaywalledProfileHolder
        localHolder.bind(items[position] as ForecastModel)
    }

}
