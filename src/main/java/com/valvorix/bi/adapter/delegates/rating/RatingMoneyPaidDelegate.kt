/*
 * Turns the MoneyRatingModel entries of the mixed rating list into item_rating_money_paid rows.
 * Each holder gets a card click callback that takes no arguments, so a click passes no item data
 * back.
 */
package com.valvorix.bi.adapter.delegates.rating

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.rating.RatingMoneyPaidHolder
import com.valvorix.bi.model.MoneyRatingModel
import com.valvorix.bi.utils.inflate

class RatingMoneyPaidDelegate(
    private val cardCLickListener: () -> Unit
) : AdapterDelegate<MutableList<Any>>() {

    override fun isForViewType(items: MutableList<Any>, position: Int) =
        items[position] is MoneyRatingModel

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        RatingMoneyPaidHolder(parent.inflate(R.layout.item_rating_money_paid), cardCLickListener)

    /**
     * The cast holds because isForViewType accepted only a MoneyRatingModel at this position.
     */
    override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as RatingMoneyPaidHolder).bind(items[position] as MoneyRatingModel)
    }
}
