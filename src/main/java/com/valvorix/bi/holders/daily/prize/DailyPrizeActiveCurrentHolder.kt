/*
 * Shows one daily prize for the current day: a formatted day label, an icon chosen from the bonus
 * type and the amount with spaces turned into thin spaces. Tapping the card passes the last bound
 * model to the listener, so bind must be called before any click.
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

class DailyPrizeActiveCurrentHolder(override val containerView: View, private val showSponsorListener: (model: SponsorDailyPrizeModel) -> Unit) :
    RecyclerView.ViewHolder(containerView), LayoutContainer {
    /**
     * lateinit; a click before bind would throw.
     */
    private lateinit var model: SponsorDailyPrizeModel

    init {
        itemView.setOnClickListener { showSponsorListener(model) }
    }

    fun bind(model: SponsorDailyPrizeModel) {
        this.model = model
        containerView.findViewById<TextView>(R.id.txtDay).text = itemView.context.getString(R.string.daily_prize_day, model.day)
        containerView.findViewById<ImageView>(R.id.imgPrize).setImageResource(model.bonusType.getBonusDrawableRes())
        // A null amount yields null text, leaving the field blank.
        containerView.findViewById<TextView>(R.id.txtAmount).text = model.amount?.replaceSpaceWithThinSpace()
    }
}
