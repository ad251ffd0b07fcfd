/*
 * Binds a collapsible forecast section header. The arrow and divider are set from the model's
 * expanded flag. A click reports the current adapter position to the collapse or expand callback,
 * animates the arrow and flips the shared model flag.
 */
package com.valvorix.bi.holders

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.model.ForecastParentModel

import kotlinx.android.synthetic.main.item_match_forecast_header.view.*

class MatchForecastHeaderHolder(
    view: View,
    val collapseListener: (Int) -> Unit,
    val expandListener: (Int) -> Unit
) : RecyclerView.ViewHolder(view) {

    fun bind(model: ForecastParentModel) {
        itemView.txtTitle.text = model.title
        // Expanded shows the arrow at 0° with the divider hidden; collapsed shows it at 180° with
        // the divider visible.
        if (model.isExpanded) {
            itemView.imgArrow.rotation = 0F
            itemView.vDivider.visibility = View.INVISIBLE
        } else {
            itemView.imgArrow.rotation = 180F
            itemView.vDivider.visibility = View.VISIBLE
        }
        itemView.setOnClickListener {
            if (model.isExpanded) {
                collapseListener(adapterPosition)
                clockRotation(itemView.imgArrow, 0F, 180F)
                itemView.vDivider.visibility = View.VISIBLE
            } else {
                expandListener(adapterPosition)
                clockRotation(itemView.imgArrow, 180F, 360F)
                itemView.vDivider.visibility = View.INVISIBLE
            }
            // The flag is flipped after the click is handled so the next click takes the other
            // branch, and a later rebind of this model draws the new state.
            model.isExpanded = !model.isExpanded
        }
    }

    internal fun clockRotation(view: ImageView, startAngle: Float, endAngle: Float) {
        var start = startAngle
        var end = endAngle

        // Shift the angles when the arrow is already drawn flipped
        if (view.rotation == 180F) {
            start += 180f
            end += 180f
        }

        val anim = RotateAnimation(
            start, end,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        // The animation runs once for 400 ms. fillAfter keeps the final angle on screen, because
        // the animation never changes the view's rotation property.
        anim.duration = 400
        anim.repeatCount = 0
        anim.fillAfter = true
        view.startAnimation(anim)
    }
}
