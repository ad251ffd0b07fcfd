/*
 * Chooses plain rating rows from a mixed list. A UserRatingModel qualifies only when
 * UtilsFunctions marks it as neither a top user nor the current user, and such rows get a
 * RatingHolder wired with the profile-open listener.
 */
package com.valvorix.bi.adapter.delegates.rating

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hannesdorfmann.adapterdelegates3.AdapterDelegate
import com.valvorix.bi.R
import com.valvorix.bi.holders.rating.RatingHolder
import com.valvorix.bi.model.ProfileModel
import com.valvorix.bi.model.UserRatingModel
import com.valvorix.bi.utils.UtilsFunctions
import com.valvorix.bi.utils.inflate

class RatingDelegate(
    private val openProfileClickListener: (ProfileModel) -> Unit
) : AdapterDelegate<MutableList<Any>>() {

    /**
     * RatingTopDelegate claims top users instead. A current user who is not top matches neither of
     * these two delegates. Because && short-circuits, isCurrentUser is only evaluated for items
     * that are not top.
     */
    override fun isForViewType(items: MutableList<Any>, position: Int) =
        isForRating(items[position])

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        RatingHolder(parent.inflate(R.layout.item_rating), openProfileClickListener)

    /**
     * The cast holds only for items that isForRating accepted.
     */
    override fun onBindViewHolder(items: MutableList<Any>, position: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as RatingHolder).bind(items[position] as UserRatingModel)
    }

    // Plain rating rows: neither top users nor the current user
    private fun isForRating(item: Any) = item is UserRatingModel
            && !UtilsFunctions.isUserTop(item)
            && !UtilsFunctions.isCurrentUser(item)
}
