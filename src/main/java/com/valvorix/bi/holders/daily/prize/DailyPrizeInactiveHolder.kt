/*
 * Shows one inactive daily prize with the same day label, bonus icon and thin-spaced amount as the
 * active cards. Taps send the last bound model to a separate inactive-item listener, so bind must
 * come first or the lateinit read throws.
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

class DailyPrizeInactiveHolder(
    override val containerView: View, private val inactiveItemClickListener: (model: SponsorDailyPrizeModel) -> Unit
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * Updated on every bind; it is the value the click handler sends.
     */
    private lateinit var model: SponsorDailyPrizeModel

    init {
        itemView.setOnClickListener { inactiveItemClickListener(model) }
    }

    fun bind(model: SponsorDailyPrizeModel) {
        this.model = model
        containerView.findViewById<TextView>(R.id.txtDay).text = itemView.context.getString(R.string.daily_prize_day, model.day)
        containerView.findViewById<ImageView>(R.id.imgPrize).setImageResource(model.bonusType.getBonusDrawableRes())
        // A null amount leaves the field blank.
        containerView.findViewById<TextView>(R.id.txtAmount).text = model.amount?.replaceSpaceWithThinSpace()
    }
}
