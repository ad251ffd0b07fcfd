/*
 * Picks the top users out of the mixed rating list and shows them with RatingTopHolder from
 * item_rating_top, wiring the profile-open listener at creation. RatingDelegate applies the same
 * UtilsFunctions.isUserTop test negated, so the two split the UserRatingModel entries between
 * them.
 */
package com.valvorix.bi.adapter.delegates.rating

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.rating.RatingTopHolder
import com.valvorix.bi.model.ProfileModel
import com.valvorix.bi.model.UserRatingModel
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.inflate

class RatingTopDelegate(
    private val openProfileClickListener: (ProfileModel) -> Unit
) : AdapterDelegate<MutableList<Any>>() {

    override fun isForViewType(items: MutableList<Any>, position: Int): Boolean {
        // The type check runs first, so the cast and isUserTop only ever see a UserRatingModel,
        // and any other item returns false.
        return if (items[position] is UserRatingModel) {
            UtilsFunctions.isUserTop(items[position] as UserRatingModel)
        } else {
            false
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        RatingTopHolder(parent.inflate(R.layout.item_rating_top), openProfileClickListener)

    override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as RatingTopHolder).bind(items[position] as UserRatingModel)
    }
}
