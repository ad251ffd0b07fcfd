/*
 * Routes forecasts that are not paywalled, out of a list of mixed item types, to a
 * ForecastProfileHolder inflated from item_forecast_profile. The adapter asks isForViewType for
 * each position, builds holders through onCreateViewHolder and binds them by casting the item at
 * that position back to ForecastModel. onCreateViewHolder passes every constructor callback and
 * the PreferenceUtils straight to each new holder, so all rows share the same listeners.
 */
package com.valvorix.bi.adapter.delegates.forecast

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.forecast.ForecastProfileHolder
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.NewMatchModel
import com.valvorix.bi.utils.PreferenceUtils
import com.valvorix.bi.utils.inflate

class ForecastProfileDelegate(
        private val utils: PreferenceUtils,
        private val openForecastListener: (forecast: ForecastModel, position: Int) -> Unit,
        private val forecastComplaintListener: (ForecastModel) -> Unit,
        private val likeForecastListener: (ForecastModel, isExpired: Boolean) -> Unit,
        private val openMatchListener: (NewMatchModel) -> Unit,
        private val shareForecastListener: (ForecastModel) -> Unit,
        private val makeBetForecastListener: (ForecastModel) -> Unit,
        private val expandForecastListener: (isExpand: Boolean, id: Int) -> Unit,
        private val openSponsorLinkListener: (AdsModel, String) -> Unit
) : AdapterDelegate<MutableList<Any>>() {
    /**
     * Returns false for a paywalled forecast and for any item that is not a ForecastModel. Some
     * other delegate must claim paywalled forecasts, or their positions have no view type.
     */
    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean = when (items[position] is ForecastModel) {
        true -> (items[position] as ForecastModel).isPaywalled.not()
        false -> false
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            ForecastProfileHolder(
                    parent.inflate(R.layout.item_forecast_profile),
                    utils,
                    openForecastListener,
                    forecastComplaintListener,
                    likeForecastListener,
                    openMatchListener,
                    shareForecastListener,
                    makeBetForecastListener,
                    expandForecastListener,
                    openSponsorLinkListener)

    /**
     * Payloads are ignored, so a partial update still rebinds the whole forecast. Both casts hold
     * only because the adapter sends this delegate positions that its isForViewType accepted.
     */
    override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: List<Any>) {
        (holder as ForecastProfileHolder).bind(items[position] as ForecastModel)
    }
}
