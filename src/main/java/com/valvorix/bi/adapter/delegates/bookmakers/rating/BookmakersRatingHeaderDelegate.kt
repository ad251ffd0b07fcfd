/*
 * Delegate for the rating section header. It recognises BookmakersRatingHeaderItem entries and
 * builds a BookmakersRatingHeaderHolder from item_bookmakers_header, handing it the see-all
 * callback at creation.
 */
package com.valvorix.bi.adapter.delegates.bookmakers.rating

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.adapter.item.forecast.BookmakersRatingHeaderItem
import com.valvorix.bi.holders.bookmakers.rating.BookmakersRatingHeaderHolder
import com.valvorix.bi.utils.inflate

class BookmakersRatingHeaderDelegate(
        private val seeAllBookmakersListener: () -> Unit
) : AdapterDelegate<MutableList<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            BookmakersRatingHeaderHolder(parent.inflate(R.layout.item_bookmakers_header), seeAllBookmakersListener)

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean = items[position] is BookmakersRatingHeaderItem

    /**
     * Binding does nothing, since the header takes no data from its item. Its only behaviour is
     * the listener given in onCreateViewHolder.
     */
    override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) = Unit
}
