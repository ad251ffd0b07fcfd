/*
 * Styles a rating row by its adapter position, giving the first three positions their place
 * backgrounds.
 */
package com.valvorix.bi.holders.rating

import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.utils.visible

import kotlinx.android.extensions.LayoutContainer

class RatingProgressHolder(override val containerView: View) :
    RecyclerView.ViewHolder(containerView), LayoutContainer {

    fun bind() {
        itemView.run {
            // Other positions get no background, which clears one left over from a recycled
            // position. adapterPosition is read at bind time.
            background = when (adapterPosition) {
                1 -> ContextCompat.getDrawable(context, R.drawable.bg_first_place_rating)
                2 -> ContextCompat.getDrawable(context, R.drawable.bg_first_second_place_rating)
                3 -> ContextCompat.getDrawable(context, R.drawable.bg_third_place_rating)
                else -> null
            }
            val vDivider = findViewById<View>(R.id.vDivider)
            // The divider is hidden at positions 3 and 8 only.
            vDivider.visible(adapterPosition != 3 && adapterPosition != 8)
        }
    }

    companion object
}
