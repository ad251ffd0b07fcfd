/*
 * Delegate for a list typed to hold only BookmakerModel. It inflates
 * item_card_bookmakers_rating_extended into a BookmakersRatingExtendedHolder that receives the
 * card click listener, and it binds the model found at each position.
 */
package com.valvorix.bi.adapter.delegates.bookmakers.rating

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.bookmakers.rating.BookmakersRatingExtendedHolder
import com.valvorix.bi.model.bookies.BookmakerModel
import com.valvorix.bi.utils.inflate

class BookmakersRatingExtendedDelegate(
        private val cardClickListener: (position: Int, title: String, url: String?) -> Unit,
) : AdapterDelegate<MutableList<BookmakerModel>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            BookmakersRatingExtendedHolder(parent.inflate(R.layout.item_card_bookmakers_rating_extended), cardClickListener)

    /**
     * The list is already typed as BookmakerModel, so this check is true for every non-null
     * position and the delegate accepts all such items.
     */
    override fun isForViewType(items: MutableList<BookmakerModel>, position: Int): Boolean = items[position] is BookmakerModel

    override fun onBindViewHolder(items: MutableList<BookmakerModel>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) =
            (holder as BookmakersRatingExtendedHolder).bind(items[position])
}
