/*
 * Binds one popular odds row: a bar whose background follows the bet state and whose width scales
 * with the option's share of the total, plus the option's name, percentage and an optional rate
 * label. Views are looked up on every bind. Each branch sets or clears the click listener and the
 * rate label, so a recycled row keeps nothing from its previous model.
 */
package com.valvorix.bi.holders

import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R
import com.valvorix.bi.model.PopularOddsModel
import com.valvorix.bi.utils.getRateTitle
import com.valvorix.bi.utils.visible

class PopularOddHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(
        model: PopularOddsModel,
        total: Int,
        rateType: String,
        minWidth: Int,
        fullWidth: Int,
        oddClickListener: (PopularOddsModel) -> Unit
    ) {
        with(itemView) {
            val vPercentage = findViewById<View>(R.id.vPercentage)
            val txtOddsName = findViewById<TextView>(R.id.txtOddsName)
            val txtOddPercentage = findViewById<TextView>(R.id.txtOddPercentage)
            val txtOddsRate = findViewById<TextView>(R.id.txtOddsRate)
            // State 1 gets the normal bar and 2 and 3 the success and fail badges. Any other value
            // falls back to the canceled badge.
            when (model.betsState) {
                1 -> vPercentage.background =
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.odds_percentage_background
                    )
                2 -> vPercentage.background =
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.top_odd_success_badge
                    )
                3 -> vPercentage.background =
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.top_odd_fail_badge
                    )
                else -> vPercentage.background =
                    ContextCompat.getDrawable(
                        itemView.context,
                        R.drawable.top_odd_canceled_badge
                    )
            }
            // Width grows from minWidth at 0% to fullWidth. With fullWidth 300, minWidth 60,
            // percent 25 and total 100, integer math gives 240*25/100+60 = 120.
            vPercentage.layoutParams.width =
                if (model.percent == total) fullWidth else (fullWidth - minWidth) * model.percent / total + minWidth
            if (model.betsState == 1) vPercentage.setOnClickListener { oddClickListener(model) } else vPercentage.setOnClickListener(null)
            txtOddsName.text = model.name
            txtOddPercentage.text =
                String.format("%d%%", model.percent)

            // The rate shows only for state 1 when there is no odd id or the odd is not disabled.
            // Its width equals the bar's minimum.
            if (model.betsState == 1 && (model.oddsId == null || !model.disabled)) {
                txtOddsRate.visible(true)
                txtOddsRate.layoutParams.width = minWidth
                txtOddsRate.text = getRateTitle(model.rate, rateType)
            } else {
                txtOddsRate.visible(false)
            }
        }
    }
}
