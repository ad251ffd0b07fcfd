/*
 * Binds PopularOddsModel rows into item_top_odds_widget views. The holder is built from the view
 * alone, and it receives the display settings and the click listener on each bind rather than at
 * creation.
 */
package com.valvorix.bi.adapter.delegates.popularodds

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.PopularOddHolder
import com.valvorix.bi.model.PopularOddsModel
import com.valvorix.bi.utils.inflate

/**
 * These constructor values stay fixed for the delegate's lifetime, so every row is bound with the
 * same maxPercentage, rateType and widths.
 */
class PopularOddsDelegate(
    private val maxPercentage: Int,
    private val rateType:String,
    private val txtOddsRateWidth: Int,
    private val vPercentageWidth: Int,
    private val oddClickListener: (PopularOddsModel) -> Unit
) : AdapterDelegate<List<PopularOddsModel>>() {

    override fun isForViewType(items: List<PopularOddsModel>, position: Int) =
        items[position] is PopularOddsModel

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        PopularOddHolder(parent.inflate(R.layout.item_top_odds_widget))

    override fun onBindViewHolder(items: List<PopularOddsModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as PopularOddHolder).bind(items[position], maxPercentage, rateType, txtOddsRateWidth, vPercentageWidth, oddClickListener)
    }
}
