/*
 * Binds one row of the user rating: place, avatar, name, bet count, a strip of recent bet results,
 * win rate and roi. Tapping the row opens the user's profile. The click handler is set once in
 * init and reads the last bound model, so each bind only has to replace that field.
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

import java.util.Locale

import kotlinx.android.extensions.LayoutContainer

import org.jetbrains.anko.dip

class RatingHolder(
    override val containerView: View,
    private val openProfileClickListener: (ProfileModel) -> Unit
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    private lateinit var model: UserRatingModel

    init {
        itemView.setOnClickListener { openProfileClickListener(model.user) }
    }

    fun bind(model: UserRatingModel) {
        this.model = model

        itemView.run {
            val txtPlace = findViewById<TextView>(R.id.txtPlace)
            txtPlace.text = "${model.rank}"

            val ivAvatar = findViewById<ImageView>(R.id.ivAvatar)
            ivAvatar.loadCircleLogo(
                model.user.avatar,
                R.drawable.ic_placeholder_player
            )

            val txtName = findViewById<TextView>(R.id.txtName)
            txtName.text = model.user.name
            val txtBetsCount = findViewById<TextView>(R.id.txtBetsCount)
            txtBetsCount.text = "${model.betsCount}"

            // Width grows with the number of bet results shown
            findViewById<FormView>(R.id.vBetResults).layoutParams.width = when (model.user.betsStateList.size) {
                // The width grows in 6dp steps per result: 1 result gives 3dp and 3 give 15dp.
                // Five or more results, and also zero, give 27dp.
                1 -> context.dip(3)
                2 -> context.dip(9)
                3 -> context.dip(15)
                4 -> context.dip(21)
                else -> context.dip(27)
            }
            // The results are drawn in the reverse of the list's order.
            findViewById<FormView>(R.id.vBetResults).setItems(model.user.betsStateList.reversed())
            val txtWinRate = findViewById<TextView>(R.id.txtWinRate)
            // Locale.US keeps a dot as the decimal separator, so 0.5 shows as "0.50".
            txtWinRate.text = "%.02f".format(Locale.US, model.winRate)
            val txtRoi = findViewById<TextView>(R.id.txtRoi)
            txtRoi.text = "%.02f".format(Locale.US, model.roi)
            val vDivider = findViewById<View>(R.id.vDivider)
            // The divider is hidden only for rank 100; every other rank shows it.
            vDivider.visible(model.rank != 100)
        }
    }

    companion object
}
