/*
 * Binds one match event row, drawing it on the left or right half depending on the event's team.
 * bind must run first: it sets the minute, hides both subtype labels and gives the right and left
 * view groups opposite visibility. The public setters read the left icon's visibility back to pick
 * a side, so subclasses call super.bind before any of them.
 */
package com.valvorix.bi.holders.match.event

import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.model.MatchEventModel
import com.valvorix.bi.utils.visible

/**
 * Only awayTeamId is kept: an event whose teamId equals it goes right, and any other teamId,
 * including null, goes left.
 */
open class BaseEventHolder(view: View, homeTeamId: String, private val awayTeamId: String) : RecyclerView.ViewHolder(view) {

    open fun bind(model: MatchEventModel) {
        itemView.findViewById<TextView>(R.id.txtTime).text = model.minute
        // A minute with added time such as "90+3" gets 9sp and a plain one such as "45" gets 12sp;
        // a null minute takes the 12sp branch.
        if (model.minute?.contains("+") == true) {
            itemView.findViewById<TextView>(R.id.txtTime).setTextSize(TypedValue.COMPLEX_UNIT_SP, 9f)
        } else {
            itemView.findViewById<TextView>(R.id.txtTime).setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        }

        // Both labels are hidden on every bind, so only a later setSubtype call shows one.
        itemView.findViewById<TextView>(R.id.txtLeftSubtype).visible(false)
        itemView.findViewById<TextView>(R.id.txtRightSubtype).visible(false)

        // Away team events are shown on the right side
        setViewsVisibilityFromLeft(model.teamId == awayTeamId)
    }

    fun setPlayerName(name: String?) {
        // The side comes from the left icon's visibility as set by bind; the support line is
        // hidden so a single-name event shows one line.
        if (itemView.findViewById<ImageView>(R.id.imgLeftEvent).visibility == View.VISIBLE) {
            itemView.findViewById<TextView>(R.id.txtLeftNameMain).text = name
            itemView.findViewById<TextView>(R.id.txtLeftNameSupport).visible(false)
        } else {
            itemView.findViewById<TextView>(R.id.txtRightNameMain).text = name
            itemView.findViewById<TextView>(R.id.txtRightNameSupport).visible(false)
        }
    }

    /**
     * Despite the name, true means right: the right views take isRight and the left views its
     * negation.
     */
    private fun setViewsVisibilityFromLeft(isRight: Boolean) {

        itemView.findViewById<ImageView>(R.id.imgRightEvent).visible(isRight)
        itemView.findViewById<FrameLayout>(R.id.flRightEvent).visible(isRight)
        itemView.findViewById<TextView>(R.id.txtRightNameMain).visible(isRight)
        itemView.findViewById<TextView>(R.id.txtRightNameSupport).visible(isRight)

        itemView.findViewById<ImageView>(R.id.imgLeftEvent).visible(!isRight)
        itemView.findViewById<FrameLayout>(R.id.flLeftEvent).visible(!isRight)
        itemView.findViewById<TextView>(R.id.txtLeftNameMain).visible(!isRight)
        itemView.findViewById<TextView>(R.id.txtLeftNameSupport).visible(!isRight)


    }

    /**
     * The arguments are swapped on display: supportName fills the main line and playerName the
     * support line.
     */
    fun setPlayerAndSupportName(playerName: String?, supportName: String?) {
        if (itemView.findViewById<ImageView>(R.id.imgLeftEvent).visibility == View.VISIBLE) {
            itemView.findViewById<TextView>(R.id.txtLeftNameSupport).visible(true)
            itemView.findViewById<TextView>(R.id.txtLeftNameMain).text = supportName
            itemView.findViewById<TextView>(R.id.txtLeftNameSupport).text = playerName
        } else {
            itemView.findViewById<TextView>(R.id.txtRightNameSupport).visible(true)
            itemView.findViewById<TextView>(R.id.txtRightNameMain).text = supportName
            itemView.findViewById<TextView>(R.id.txtRightNameSupport).text = playerName
        }
    }

    fun setSubtype(subType: String) {
        if (itemView.findViewById<ImageView>(R.id.imgLeftEvent).visibility == View.VISIBLE) {
            itemView.findViewById<TextView>(R.id.txtLeftSubtype).visible(true)
            itemView.findViewById<TextView>(R.id.txtLeftSubtype).text = subType
        } else {
            itemView.findViewById<TextView>(R.id.txtRightSubtype).visible(true)
            itemView.findViewById<TextView>(R.id.txtRightSubtype).text = subType
        }
    }

    fun setImageEvent(@DrawableRes resId: Int) {
        if (itemView.findViewById<ImageView>(R.id.imgLeftEvent).visibility == View.VISIBLE) {
            itemView.findViewById<ImageView>(R.id.imgLeftEvent).setImageResource(resId)
        } else {
            itemView.findViewById<ImageView>(R.id.imgRightEvent).setImageResource(resId)
        }
    }
}
