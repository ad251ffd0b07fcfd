/*
 * Shows the total money paid on a rating card and calls a no-argument listener when the card is
 * tapped.
 */
package com.valvorix.bi.holders.rating

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.model.MoneyRatingModel
import com.valvorix.bi.utils.replaceSpaceWithThinSpace

import kotlinx.android.extensions.LayoutContainer

class RatingMoneyPaidHolder(
    override val containerView: View,
    private val cardCLickListener: () -> Unit,
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    init {
        itemView.setOnClickListener { cardCLickListener() }
    }

    fun bind(model: MoneyRatingModel) {
        itemView.run {
            val txtMoneyAmount = findViewById<TextView>(R.id.txtMoneyAmount)
            // Spaces in the sum become thin spaces; a null sum sets the text to null.
            txtMoneyAmount.text = model.sum?.replaceSpaceWithThinSpace()
        }
    }
}
