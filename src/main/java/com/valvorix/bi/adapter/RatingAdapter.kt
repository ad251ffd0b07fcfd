/*
 * Drives a rating list whose rows mix an optional ad, a header, user ratings, loading
 * placeholders, spacers and money-paid cards, each drawn by the delegate registered for its type.
 * Every public mutator copies the current items, changes the shared mutable list in place, then
 * diffs the copy against the new contents so RecyclerView receives fine-grained change events. The
 * ad given to setAd only appears on the next setData call, while showProgress and hideProgress
 * replace the whole list.
 */
package com.valvorix.bi.adapter

import androidx.recyclerview.widget.DiffUtil

import com.hannesdorfmann.adapterdelegates3.ListDelegationAdapter
import com.valvorix.bi.adapter.delegates.FallbackDelegate
import com.valvorix.bi.adapter.delegates.rating.RatingAdDelegate
import com.valvorix.bi.adapter.delegates.rating.RatingDelegate
import com.valvorix.bi.adapter.delegates.rating.RatingHeaderDelegate
import com.valvorix.bi.adapter.delegates.rating.RatingMoneyPaidDelegate
import com.valvorix.bi.adapter.delegates.rating.RatingProgressDelegate
import com.valvorix.bi.adapter.delegates.rating.RatingSpaceDelegate
import com.valvorix.bi.adapter.delegates.rating.RatingTopDelegate
import com.valvorix.bi.adapter.delegates.rating.RatingUserDelegate
import com.valvorix.bi.adapter.item.rating.RatingHeaderItem
import com.valvorix.bi.adapter.item.rating.RatingProgressItem
import com.valvorix.bi.adapter.item.rating.RatingSpaceItem
import com.valvorix.bi.model.AdsModel
import com.valvorix.bi.model.MoneyRatingModel
import com.valvorix.bi.model.ProfileModel
import com.valvorix.bi.model.UserRatingModel
import com.valvorix.bi.utils.DiffCallback

class RatingAdapter(onAdReadyListener: () -> Unit,
                    onAdClickListener: (AdsModel) -> Unit,
                    openProfileClickListener: (ProfileModel) -> Unit,
                    moneyPaidCardClickListener: () -> Unit) : ListDelegationAdapter<MutableList<Any>>() {

    var userModel: UserRatingModel? = null
    private var adsModel: AdsModel? = null

    init {
        items = arrayListOf()

        delegatesManager.apply {
            addDelegate(RatingHeaderDelegate())
            addDelegate(RatingAdDelegate(onAdReadyListener, onAdClickListener))
            addDelegate(RatingDelegate(openProfileClickListener))
            addDelegate(RatingTopDelegate(openProfileClickListener))
            addDelegate(RatingUserDelegate(openProfileClickListener))
            addDelegate(RatingSpaceDelegate())
            addDelegate(RatingProgressDelegate())
            addDelegate(RatingMoneyPaidDelegate(moneyPaidCardClickListener))
            // Items that no registered delegate claims are drawn by the fallback delegate.
            setFallbackDelegate(FallbackDelegate())
        }
    }

    fun setData(list: List<UserRatingModel>) {
        // The snapshot must be taken before mutating, because items is changed in place; diffing
        // the live list against itself would report no changes.
        val oldList = items.toList()
        // Nothing is cleared first, so the ad, header and rows go after whatever is already in the
        // list.
        adsModel?.let { items.add(it) }
        addHeader()
        items.addAll(list)
        dispatchUpdates(oldList)
    }

    private fun addHeader() {
        items.add(RatingHeaderItem())
    }

    fun setAd(ad: AdsModel) {
        // Only stored; it is inserted on the next setData call and no update is dispatched now.
        this.adsModel = ad
    }

    fun showProgress() {
        val oldList = items.toList()
        // Clears the selected user model, then shows the header followed by eight placeholder
        // rows.
        userModel = null
        items.clear()
        addHeader()
        items.addAll(
            listOf(
                RatingProgressItem(),
                RatingProgressItem(),
                RatingProgressItem(),
                RatingProgressItem(),
                RatingProgressItem(),
                RatingProgressItem(),
                RatingProgressItem(),
                RatingProgressItem()
            )
        )
        dispatchUpdates(oldList)
    }

    fun addSpace() {
        val oldList = items.toList()
        items.add(RatingSpaceItem())
        dispatchUpdates(oldList)
    }

    fun hideProgress() {
        val oldList = items.toList()
        // Removes everything, header included, leaving an empty list.
        items.clear()
        dispatchUpdates(oldList)
    }

    // Returns -1 for a null rank and a position past the end when no item has the rank
    fun getPositionByRank(rank: Int?): Int {
        // Linear scan that matches only UserRatingModel entries; with 10 items and no match the
        // result is 11.
        return if (rank != null) {
            for ((index, userRatingModel) in items.withIndex()) {
                if (userRatingModel is UserRatingModel && userRatingModel.rank == rank) {
                    return index
                }
            }

            itemCount + 1
        } else {
            -1
        }
    }

    fun addMoneyPaidItem(model: MoneyRatingModel) {
        val oldList = items.toList()
        items.add(model)
        dispatchUpdates(oldList)
    }

    private fun dispatchUpdates(oldList: List<Any>) {
        // New list first, old second; detectMoves is false, so reorderings are reported as
        // removals plus insertions.
        val callback = DiffCallback(items, oldList)
        val diffResult = DiffUtil.calculateDiff(callback, false)
        diffResult.dispatchUpdatesTo(this)
    }

    companion object
}
