/*
 * Shows a progress row for each RatingProgressItem in the rating list, inflating
 * item_rating_progress into a RatingProgressHolder.
 */
package com.valvorix.bi.adapter.delegates.rating

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.rating.RatingProgressItem
import com.valvorix.bi.holders.rating.RatingProgressHolder
import com.valvorix.bi.utils.inflate

class RatingProgressDelegate : AdapterDelegate<MutableList<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        RatingProgressHolder(parent.inflate(R.layout.item_rating_progress))

    override fun isForViewType(items: MutableList<Any>, position: Int) =
        items[position] is RatingProgressItem

    /**
     * bind() takes no argument, so the item's contents never reach the row, and each rebind calls
     * the holder without data.
     */
    override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as RatingProgressHolder).bind()
    }
}
