/*
 * Fills one daily-prize card in a RecyclerView list: the day label, a bonus-type icon and the
 * prize amount come from a SponsorDailyPrizeModel, and a tap anywhere on the card calls the
 * supplied no-argument listener.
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

class DailyPrizeInactiveUserStatisticHolder(override val containerView: View,
                                            private val cardClickListener: () -> Unit) :
  RecyclerView.ViewHolder(containerView),
  LayoutContainer {

  init {
    itemView.setOnClickListener { cardClickListener() }
  }

  fun bind(model: SponsorDailyPrizeModel) {
    containerView.findViewById<TextView>(R.id.txtDay).text =
        itemView.context.getString(R.string.daily_prize_day, model.day)
    containerView.findViewById<ImageView>(R.id.imgPrize).setImageResource(model.bonusType.getBonusDrawableRes())
    // A null amount sets null text, which the TextView shows as empty, and
    // replaceSpaceWithThinSpace runs only when an amount is present.
    containerView.findViewById<TextView>(R.id.txtAmount).text = model.amount?.replaceSpaceWithThinSpace()
  }

}
