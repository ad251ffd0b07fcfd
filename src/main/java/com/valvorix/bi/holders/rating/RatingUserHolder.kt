/*
 * Binds one UserRatingModel into a plain rating-list row, with the same fields and formatting as
 * the top-places holder but no rank-based background or divider. The click listener is attached
 * once in init and reads the lateinit model only when tapped. A tap before the first bind would
 * throw UninitializedPropertyAccessException. Each bind replaces the model, so a recycled row
 * reports its current user.
 */
package com.valvorix.bi.holders.rating

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvorix.bi.R
import com.valvorix.bi.model.ProfileModel
import com.valvorix.bi.model.UserRatingModel
import com.valvorix.bi.ui.FormView
import com.valvorix.bi.utils.loadCircleLogo
import kotlinx.android.extensions.LayoutContainer
import org.jetbrains.anko.dip
import java.util.Locale

class RatingUserHolder(override val containerView: View, private val openProfileClickListener: (ProfileModel) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    private lateinit var model: UserRatingModel

    init {
        this.itemView.setOnClickListener { openProfileClickListener(model.user) }
    }

    fun bind(model: UserRatingModel) {
        this.model = model
        // The rank is printed with toString directly, so unlike the card, no compact thousands
        // form is applied.
        itemView.findViewById<TextView>(R.id.txtPlace).text = model.rank.toString()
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
        // FormView receives a reversed copy of the list, and the user's own list keeps its order.
        itemView.findViewById<FormView>(R.id.vBetResults).setItems(model.user.betsStateList.reversed())
        itemView.findViewById<TextView>(R.id.txtWinRate).text = String.format(Locale.US, "%.02f", model.winRate)
        itemView.findViewById<TextView>(R.id.txtRoi).text = String.format(Locale.US, "%.02f", model.roi)
    }
}
