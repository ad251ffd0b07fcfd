/*
 * Fills a standalone rating card from a UserRatingModel. Unlike the list holders, it wraps a plain
 * View and sets no click handling. bind can be called again on the same view. The place text comes
 * from processUserPlace, which shortens large ranks and accepts a null rank.
 */
package com.valvorix.bi.holders.rating

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.valvorix.bi.R
import com.valvorix.bi.model.UserRatingModel
import com.valvorix.bi.ui.FormView
import com.valvorix.bi.utils.loadCircleLogo
import org.jetbrains.anko.dip
import java.util.Locale

class RatingUserCard(private val itemView: View) {

    fun bind(model: UserRatingModel) {
        itemView.findViewById<TextView>(R.id.txtPlace).text = processUserPlace(model.rank)
        itemView.findViewById<ImageView>(R.id.ivAvatar).loadCircleLogo(model.user.avatar, R.drawable.ic_placeholder_player)
        itemView.findViewById<TextView>(R.id.txtName).text = model.user.name
        itemView.findViewById<TextView>(R.id.txtBetsCount).text = model.betsCount.toString()
        // The results strip widens by 6dp per shown bet state
        itemView.findViewById<FormView>(R.id.vBetResults).layoutParams.width = when (model.user.betsStateList.size) {
            1 -> itemView.context.dip(3)
            2 -> itemView.context.dip(9)
            3 -> itemView.context.dip(15)
            4 -> itemView.context.dip(21)
            else -> itemView.context.dip(27)
        }
        itemView.findViewById<FormView>(R.id.vBetResults).setItems(model.user.betsStateList.reversed())
        itemView.findViewById<TextView>(R.id.txtWinRate).text = String.format(Locale.US, "%.02f", model.winRate)
        itemView.findViewById<TextView>(R.id.txtRoi).text = String.format(Locale.US, "%.02f", model.roi)
    }

    /**
     * A null rank gives "-", and ranks up to 999 print as digits. A larger rank is integer-divided
     * by 1000 and passed to a string resource, so 1500 and 1999 both pass 1, while 2000 passes 2.
     */
    private fun processUserPlace(rank: Int?): String {
        return rank?.let {
            if (it > 999) {
                itemView.context.getString(R.string.rating_place_more_than_thousand, it / 1000)
            } else {
                it.toString()
            }
        } ?: ("-")
    }

    companion object
}
