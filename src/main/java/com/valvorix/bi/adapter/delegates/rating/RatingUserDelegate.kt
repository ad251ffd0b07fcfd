/*
 * Supplies the row for a rating entry that belongs to the current user and is not a top entry, in
 * a list that mixes item types. isForViewType claims the position, onCreateViewHolder inflates
 * item_rating_user with the profile-click callback, and onBindViewHolder binds the entry.
 */
package com.valvorix.bi.adapter.delegates.rating

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.rating.RatingUserHolder
import com.valvorix.bi.model.ProfileModel
import com.valvorix.bi.model.UserRatingModel
import com.valvorix.bi.utils.inflate
import com.valvorix.bi.utils.UtilsFunctions

class RatingUserDelegate(private val openProfileClickListener: (profileModel: ProfileModel) -> Unit) : AdapterDelegate<MutableList<Any>>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return RatingUserHolder(parent.inflate(R.layout.item_rating_user), openProfileClickListener)
    }

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        return isForRatingUser(items[position])
    }

    override fun onBindViewHolder(
        items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>
    ) {
        (holder as RatingUserHolder).bind((items[position] as UserRatingModel))
    }

    private fun isForRatingUser(obj: Any): Boolean {
        // The type check runs first, so the two UtilsFunctions calls only ever receive a
        // UserRatingModel. Any other object returns false without calling them.
        return (obj is UserRatingModel && !UtilsFunctions.isUserTop(obj) && UtilsFunctions.isCurrentUser(obj))
    }
}
