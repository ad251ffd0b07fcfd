/*
 * Shows one active daily prize card, filling the day label, a prize icon taken from the bonus type
 * and the amount with thin spaces. The click handler sends the model stored by the latest bind, so
 * a click before binding would throw.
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

class DailyPrizeActiveHolder(override val containerView: View, private val showSponsorListener: (model: SponsorDailyPrizeModel) -> Unit) :
    RecyclerView.ViewHolder(containerView), LayoutContainer {
    /**
     * Replaced on each bind so recycled holders report their current item.
     */
    private lateinit var model: SponsorDailyPrizeModel

    init {
        itemView.setOnClickListener { showSponsorListener(model) }
    }

    fun bind(model: SponsorDailyPrizeModel) {
        this.model = model
        containerView.findViewById<TextView>(R.id.txtDay).text = itemView.context.getString(R.string.daily_prize_day, model.day)
        containerView.findViewById<ImageView>(R.id.imgPrize).setImageResource(model.bonusType.getBonusDrawableRes())
        // Null amount clears the text.
        containerView.findViewById<TextView>(R.id.txtAmount).text = model.amount?.replaceSpaceWithThinSpace()
    }
}
