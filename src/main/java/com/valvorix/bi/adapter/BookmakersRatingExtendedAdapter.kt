package com.valvorix.bi.adapter

import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.adapter.delegates.bookmakers.rating.BookmakersRatingExtendedDelegate
import com.valvorix.bi.model.bookies.BookmakerModel
import com.valvorix.bi.model.bookies.BookmakersListModel

class BookmakersRatingExtendedAdapter(cardClickListener: (Int, String, String?) -> Unit)
    : ListDelegationAdapter<MutableList<BookmakerModel>>() {

    init {
        items = ArrayList()
        delegatesManager.addDelegate(BookmakersRatingExtendedDelegate(cardClickListener))
    }

    /**
     * Replaces the list in place with the model's entries and reports the whole data set as
     * changed.
     */
    fun setData(listModel: BookmakersListModel) {
        items.clear()
        items.addAll(listModel.list)
        notifyDataSetChanged()
    }
}
