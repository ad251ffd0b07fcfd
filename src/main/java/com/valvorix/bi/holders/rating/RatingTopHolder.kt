/*
 * Binds one UserRatingModel into a RecyclerView row styled for the top places of the rating list,
 * and passes the row's user profile to the supplied callback when the row is tapped. The click
 * listener is set once in init and reads the lateinit model only at tap time, so bind must run
 * before any tap. Each bind replaces the model, so a recycled row reports its current user.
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
import com.valvorix.bi.utils.visible
import kotlinx.android.extensions.LayoutContainer
import org.jetbrains.anko.dip
import java.util.Locale

class RatingTopHolder(override val containerView: View, private val openProfileClickListener: (ProfileModel) -> Unit) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    private lateinit var model: UserRatingModel

    init {
        this.itemView.setOnClickListener { openProfileClickListener(model.user) }
    }

    fun bind(model: UserRatingModel) {
        this.model = model
        // Every rank sets a background, including the transparent fallback. Without this, a
        // recycled row that last showed places 1 to 3 would keep its highlight.
        itemView.setBackgroundResource(
                when (model.rank) {
                    1 -> R.drawable.bg_first_place_rating
                    2 -> R.drawable.bg_first_second_place_rating
                    3 -> R.drawable.bg_third_place_rating
                    else -> R.color.transparent
                }
        )
        // This passes true only for ranks 1 and 2, and false for rank 3 and below.
        itemView.findViewById<View>(R.id.vDivider).visible(model.rank in 1..2)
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
        itemView.findViewById<FormView>(R.id.vBetResults).setItems(model.user.betsStateList.reversed())
        // Locale.US keeps a dot as the decimal separator whatever the device locale is, so 0.5
        // shows as 0.50.
        itemView.findViewById<TextView>(R.id.txtWinRate).text = String.format(Locale.US, "%.02f", model.winRate)
        itemView.findViewById<TextView>(R.id.txtRoi).text = String.format(Locale.US, "%.02f", model.roi)
    }

    companion object
}
