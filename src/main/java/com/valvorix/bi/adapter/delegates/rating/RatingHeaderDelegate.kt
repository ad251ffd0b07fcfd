/*
 * Supplies the rating list's header row: any RatingHeaderItem gets a RatingHeaderHolder inflated
 * from item_rating_header.
 */
package com.valvorix.bi.adapter.delegates.rating

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.rating.RatingHeaderItem
import com.valvorix.bi.holders.rating.RatingHeaderHolder
import com.valvorix.bi.utils.inflate

class RatingHeaderDelegate : AdapterDelegate<MutableList<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        RatingHeaderHolder(parent.inflate(R.layout.item_rating_header))

    override fun isForViewType(items: MutableList<Any>, position: Int) =
        items[position] is RatingHeaderItem

    /**
     * Nothing is bound here, so the row shows only what the holder and its layout set up at
     * creation. A recycled header is not refreshed from its item.
     */
    override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, paylodas: MutableList<Any?>) {

    }
}
