/*
 * Gives each RatingSpaceItem in the rating list a spacer row inflated from item_rating_space.
 */
package com.valvorix.bi.adapter.delegates.rating

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.rating.RatingSpaceItem
import com.valvorix.bi.holders.rating.RatingSpaceHolder
import com.valvorix.bi.utils.inflate

class RatingSpaceDelegate : AdapterDelegate<MutableList<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        RatingSpaceHolder(parent.inflate(R.layout.item_rating_space))

    /**
     * Matching is by type alone, so every RatingSpaceItem gets the same row.
     */
    override fun isForViewType(items: MutableList<Any>, position: Int) =
        items[position] is RatingSpaceItem

    /**
     * Nothing is read from the item, so a recycled spacer holder is reused unchanged.
     */
    override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {

    }
}
