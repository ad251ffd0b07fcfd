/*
 * Adapter delegate that claims BookmakersListModel entries in a mixed item list. It inflates
 * item_bookmaker_rating_test into a BookmakerRatingHolderTest wired to the browse listener. On
 * bind it passes the list model on together with the isTestA flag fixed at construction.
 */
package com.valvorix.bi.adapter.delegates.bookmakers.rating

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.bookmakers.rating.BookmakerRatingHolderTest
import com.valvorix.bi.model.bookies.BookmakerModel
import com.valvorix.bi.model.bookies.BookmakersListModel
import com.valvorix.bi.utils.inflate

class BookmakerRatingDelegateTest(
        private val browseClickListener: (bookmaker: BookmakerModel, position: Int) -> Unit,
        private val isTestA: Boolean,
) : AdapterDelegate<MutableList<Any>>() {

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
            BookmakerRatingHolderTest(parent.inflate(R.layout.item_bookmaker_rating_test), browseClickListener)

    /**
     * Matching is by runtime type alone, and the unchecked casts in onBindViewHolder rely on this
     * check having passed for the position.
     */
    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean = items[position] is BookmakersListModel

    override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        val test = holder as BookmakerRatingHolderTest
        // The same isTestA value goes to every bind, because it is set once per delegate.
        test.bind(items[position] as BookmakersListModel, isTestA)
    }
}
