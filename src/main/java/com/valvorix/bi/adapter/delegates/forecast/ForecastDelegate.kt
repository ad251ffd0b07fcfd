/*
 * Renders an unlocked forecast card from item_forecast as a ForecastHolder. isForViewType claims a
 * ForecastModel only when isPaywalled is false and leaves the rest to the paywalled delegates, so
 * each forecast matches exactly one of this delegate and ForecastPaywalledDelegate. The isMatch
 * flag, the preference helper and the nine callbacks are fixed at construction and passed
 * unchanged into every holder. The holder then reports opens, complaints, likes, profile and match
 * taps, shares, bets, sponsor taps and expand toggles through them.
 */
package com.valvorix.bi.adapter.delegates.forecast

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.forecast.ForecastHolder
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.ForecastModel
import com.valvorix.bi.model.NewMatchModel
import com.valvorix.bi.utils.inflate
import com.valvorix.bi.utils.PreferenceUtils

class ForecastDelegate constructor(
    private val utils: PreferenceUtils,
    private val isMatch: Boolean,
    private val openForecastListener: (ForecastModel, pos: Int) -> Unit,
    private val forecastComplaintListener: (ForecastModel) -> Unit,
    private val likeForecastListener: (ForecastModel, liked: Boolean) -> Unit,
    private val openProfileListener: (ForecastModel) -> Unit,
    private val openMatchListener: (matchModel: NewMatchModel) -> Unit,
    private val shareForecastListener: (ForecastModel) -> Unit,
    private val makeBetForecastListener: (ForecastModel) -> Unit,
    private val openSponsorLinkListener: (AdsModel, String) -> Unit,
    private val expandForecastListener: (Boolean, Int) -> Unit
) : AdapterDelegate<MutableList<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ForecastHolder(
            parent.inflate(R.layout.item_forecast),
            isMatch,
            utils,
            openForecastListener,
            forecastComplaintListener,
            likeForecastListener,
            openProfileListener,
            openMatchListener,
            shareForecastListener,
            makeBetForecastListener,
            openSponsorLinkListener,
            expandForecastListener
        )
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        // The is check runs first, so the cast only runs on a ForecastModel. For example, a model
        // with isPaywalled = true returns false here, and a non-forecast item returns false before
        // any cast.
        return items[position] is ForecastModel && !(items[position] as ForecastModel).isPaywalled
    }

    override fun onBindViewHolder(
        items: MutableList<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: MutableList<Any?>
    ) {
        val localHolder = holder as ForecastHolder
        localHolder.bind(items[position] as ForecastModel)
    }

}
