/*
 * Shows a card with a horizontally scrolling nested list of prizes. One inner adapter is built
 * with the holder and wired into rvPrizeList; each bind only swaps its data, and a tap on the card
 * calls cardClickListener.
 */
package com.valvorix.bi.holders.user.statistic

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R
import com.valvorix.bi.adapter.SponsorUserStatisticAdapter
import com.valvorix.bi.adapter.item.UserStatisticDailyPrizeItem
import com.valvorix.bi.ui.decoration.HorizontalSpaceItemDecoration
import kotlinx.android.extensions.LayoutContainer

class UserStatisticDailyPrizeHolder(override val containerView: View,
                                    private val cardClickListener: () -> (Unit),
                                    type: Int
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * Created once per holder, so a recycled holder reuses this adapter and its click listener.
     */
    private val adapter = SponsorUserStatisticAdapter(type, cardClickListener)

    init {
        // The layout manager goes on first so the nested list scrolls sideways.
        itemView.findViewById<RecyclerView>(R.id.rvPrizeList).layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        itemView.findViewById<RecyclerView>(R.id.rvPrizeList).addItemDecoration(HorizontalSpaceItemDecoration(15, 6))
        itemView.findViewById<RecyclerView>(R.id.rvPrizeList).adapter = adapter

        itemView.setOnClickListener {
            cardClickListener.invoke()
        }
    }

    /**
     * Replaces the inner list with model.list on every bind.
     */
    fun bind(model: UserStatisticDailyPrizeItem) {
        adapter.setData(model.list)
    }
}
