/*
 * Shows the AdsModel entries of the mixed rating list in item_band_ad rows. Each RatingAdHolder is
 * wired at creation with an ad-ready callback and with an ad-click callback that receives the
 * model.
 */
package com.valvorix.bi.adapter.delegates.rating

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.rating.RatingAdHolder
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.utils.inflate

class RatingAdDelegate(
    private val onAdReadyListener: () -> Unit,
    private val onAdClickListener: (AdsModel) -> Unit
) : AdapterDelegate<MutableList<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        RatingAdHolder(parent.inflate(R.layout.item_band_ad), onAdReadyListener, onAdClickListener)

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean =
        items[position] is AdsModel

    /**
     * Any item here that is not an AdsModel would fail the cast, so this step relies on
     * isForViewType having matched.
     */
    override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, paylodas: MutableList<Any?>) {
        (holder as RatingAdHolder).bind(items[position] as AdsModel)
    }
}
