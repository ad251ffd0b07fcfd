/*
 * Renders a locked forecast card from item_forecast_paywalled for each ForecastModel whose
 * isPaywalled is true, which is the opposite of ForecastDelegate's test. The holder gets the
 * isMatch flag and three callbacks at creation: opening a profile, opening the match and buying a
 * subscription. onBindViewHolder then only passes it the model at the position.
 */
package com.valvorix.bi.adapter.delegates.forecast

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.forecast.ForecastPaywalledHolder
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.NewMatchModel
import com.valvorix.bi.utils.inflate

class ForecastPaywalledDelegate constructor(
    private val isMatch: Boolean,
    private val openProfileListener: (ForecastModel) -> Unit,
    private val openMatchListener: (matchModel: NewMatchModel) -> Unit,
    private val buySubscriptionListener: (ForecastModel) -> Unit
) : AdapterDelegate<MutableList<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ForecastPaywalledHolder(
            parent.inflate(R.layout.item_forecast_paywalled),
            isMatch,
            openProfileListener,
            openMatchListener,
            buySubscriptionListener
        )
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        // ForecastPaywalledProfileDelegate uses the same test. If both delegates sit in one
        // delegate manager, the manager's order decides which of them renders a paywalled
        // forecast.
        return items[position] is ForecastModel && (items[position] as ForecastModel).isPaywalled
    }

    override fun onBindViewHolder(
        items: MutableList<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any?>
    ) {
        val localHolder = holder as ForecastPaywalledHolder
        localHolder.bind(items[position] as ForecastModel)
    }

}
