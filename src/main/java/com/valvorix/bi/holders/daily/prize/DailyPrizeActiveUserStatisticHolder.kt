/*
 * Shows a daily prize with its day label, bonus-type icon and thin-spaced amount, but stores no
 * model. Its click calls a listener with no arguments, so taps work even before bind and carry
 * nothing about the item.
 */
package com.valvorix.bi.holders.daily.prize

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R
import com.valvorix.bi.model.SponsorDailyPrizeModel
import com.valvorix.bi.utils.getBonusDrawableRes
import com.valvorix.bi.utils.replaceSpaceWithThinSpace
import kotlinx.android.extensions.LayoutContainer

class DailyPrizeActiveUserStatisticHolder(override val containerView: View, private val cardClickListener: () -> Unit) :
    RecyclerView.ViewHolder(containerView), LayoutContainer {
    init {
        itemView.setOnClickListener { cardClickListener() }
    }

    fun bind(model: SponsorDailyPrizeModel) {
        containerView.findViewById<TextView>(R.id.txtDay).text = itemView.context.getString(R.string.daily_prize_day, model.day)
        containerView.findViewById<ImageView>(R.id.imgPrize).setImageResource(model.bonusType.getBonusDrawableRes())
        // If the amount is null, the text view is left empty.
        containerView.findViewById<TextView>(R.id.txtAmount).text = model.amount?.replaceSpaceWithThinSpace()
    }
}
