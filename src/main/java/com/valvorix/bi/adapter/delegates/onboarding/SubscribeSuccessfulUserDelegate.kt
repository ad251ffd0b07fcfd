/*
 * Renders the UserRatingModel entries of a mixed onboarding list as player cards. Each holder is
 * created with the favorites set and the click callback, and is then bound to the model at its
 * position.
 */
package com.valvorix.bi.adapter.delegates.onboarding

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.onboarding.SubscribeSuccessfulUserHolder
import com.valvorix.bi.model.UserRatingModel
import com.valvorix.bi.utils.inflate

/**
 * Every holder this delegate creates is given the same favorites set and listener instances, so
 * all rows share one set object.
 */
class SubscribeSuccessfulUserDelegate(
    private val favorites: MutableSet<String>,
    private val cardClickListener: (String, Boolean) -> Unit
) : AdapterDelegate<MutableList<Any>>() {

    override fun isForViewType(items: MutableList<Any>, position: Int) =
        items[position] is UserRatingModel

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        SubscribeSuccessfulUserHolder(parent.inflate(R.layout.onboarding_item_successful_player), favorites, cardClickListener)

    /**
     * The cast is sound only because isForViewType matched a UserRatingModel at this position.
     */
    override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as SubscribeSuccessfulUserHolder).bind(items[position] as UserRatingModel)
    }
}
