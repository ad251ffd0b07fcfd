/*
 * Shows a native ad row from item_native_ad_forecast for any AdsModel in the list. The
 * sponsor-link callback, which receives the ad and a place name, is passed to each holder this
 * delegate creates.
 */
package com.valvorix.bi.adapter.delegates.forecast

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.forecast.ForecastNativeAdHolder
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.utils.inflate

class ForecastNativeAdDelegate constructor(
    private val openSponsorLinkListener: (ads: AdsModel, placeName: String) -> Unit
) : AdapterDelegate<MutableList<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ForecastNativeAdHolder(
            parent.inflate(R.layout.item_native_ad_forecast),
            openSponsorLinkListener
        )
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return items[position] is AdsModel
    }

    override fun onBindViewHolder(
        items: MutableList<Any>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<Any>
    ) {
        // Each bind hands the AdsModel now at this position to the holder, so a recycled row is
        // refilled with the current ad; payloads are not used.
        val localHolder = holder as ForecastNativeAdHolder
        localHolder.bind(items[position] as AdsModel)
    }

}
