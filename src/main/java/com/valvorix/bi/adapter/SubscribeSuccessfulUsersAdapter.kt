/*
 * Shows successful users through one delegate that shares the favorites set and a card click
 * callback, appending models and notifying only the inserted range.
 */
package com.valvorix.bi.adapter

import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.adapter.delegates.onboarding.SubscribeSuccessfulUserDelegate
import com.valvorix.bi.model.UserRatingModel

class SubscribeSuccessfulUsersAdapter(
    favorites: MutableSet<String>,
    cardClickListener: (String, Boolean) -> Unit
) : ListDelegationAdapter<MutableList<Any>>() {

    init {
        items = mutableListOf()

        delegatesManager.apply {
            addDelegate(SubscribeSuccessfulUserDelegate(favorites,  cardClickListener))
        }
    }

    fun addSuccessfulUsersModels(data: List<UserRatingModel>) {
        items.addAll(data)
        // The inserted block starts at the old size; with 5 rows and 3 new models this inserts
        // positions 5 to 7.
        notifyItemRangeInserted(items.size - data.size, data.size)
    }

}
