/*
 * Binds one user card in an onboarding list where tapping the card toggles that user in a
 * favorites set shared with the caller. The holder reads and writes that set directly, so the
 * highlighted background, the set's contents and the callback stay in step. The callback receives
 * the user id and whether the user is now a favorite.
 */
package com.valvorix.bi.holders.onboarding

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.model.UserRatingModel
import com.valvorix.bi.utils.loadCircleLogo

class SubscribeSuccessfulUserHolder(
    itemView: View,
    private val favorites: MutableSet<String>,
    private val cardClickListener: (String, Boolean) -> Unit
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Both drawables are loaded once per holder and reused on every bind and click.
     */
    private val inactiveBackground =
        ContextCompat.getDrawable(itemView.context, R.drawable.bg_onboarding_player_inactive)
    private val activeBackground =
        ContextCompat.getDrawable(itemView.context, R.drawable.bg_onboarding_player_active)

    fun bind(model: UserRatingModel) {
        itemView.run {
            val ivAvatar = findViewById<ImageView>(R.id.ivAvatar)
            ivAvatar.loadCircleLogo(
                model.user.avatar, R.drawable.ic_placeholder_player
            )

            val txtName = findViewById<TextView>(R.id.txtName)
            txtName.text = model.user.name

            val txtRoi = findViewById<TextView>(R.id.txtRoi)
            // Uses the default locale, so a roi of 12.345 shows as "12.35%" with that locale's
            // decimal separator.
            txtRoi.text = "%.2f%%".format(model.roi)

            background =
                if (favorites.contains(model.user.id))
                    activeBackground
                else
                    inactiveBackground

            // Toggles the user in the favorites and reports the new state
            setOnClickListener {
                // The set is changed before the callback runs, so the callback already sees the
                // new membership.
                if (favorites.contains(model.user.id)) {
                    background = inactiveBackground
                    favorites.remove(model.user.id)
                    cardClickListener(model.user.id, false)
                } else {
                    background = activeBackground
                    favorites.add(model.user.id)
                    cardClickListener(model.user.id, true)
                }
            }
        }
    }
}
