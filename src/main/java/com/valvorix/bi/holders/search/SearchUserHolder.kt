/*
 * Binds one profile search result into a RecyclerView row: avatar, name, win rate, ROI, a
 * background chosen by position and a favourite star. A tap on the whole row opens the profile
 * through openProfileListener, while the star toggles the favourite flag and reports it through
 * favoritesClickListener. Both listeners are attached once in init and read the model that bind
 * last stored, so a click before the first bind would hit the uninitialised lateinit model.
 */
package com.valvorix.bi.holders.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.enums.SubscribeEnum
import com.valvorix.bi.model.search.SearchProfileModel
import com.valvorix.bi.utils.loadCircleLogo
import com.valvorix.bi.utils.visible

import kotlinx.android.extensions.LayoutContainer

class SearchUserHolder(
    override val containerView: View,
    private val openProfileListener: ((model: SearchProfileModel) -> Unit),
    private val favoritesClickListener: ((id: String, subscribeType: SubscribeEnum, value: Boolean) -> Unit)
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * Replaced on every bind. Because the holder is reused, clicks act on the profile that was
     * bound most recently.
     */
    private lateinit var model: SearchProfileModel

    init {
        itemView.setOnClickListener {
            openProfileListener.invoke(model)
        }

        // Flips isFavorite on the model itself, updates the star, then reports the user id with
        // the USER subscription type. No rollback happens here.
        itemView.findViewById<ImageView>(R.id.ivStarFavorites).setOnClickListener {
            val newValue = !model.isFavorite
            setStarImage(newValue)
            model.isFavorite = newValue
            favoritesClickListener.invoke(model.id, SubscribeEnum.USER, newValue)
        }
    }

    fun bind(model: SearchProfileModel) {
        this.model = model

        // First and last together means a one-row list. First only, last only and a middle row
        // each get their own drawable.
        itemView.background = when {
            model.isFirst && model.isLast -> {
                ContextCompat.getDrawable(itemView.context, R.drawable.bg_user_rating)
            }
            model.isFirst -> {
                ContextCompat.getDrawable(itemView.context, R.drawable.bg_first_place_rating)
            }
            model.isLast -> {
                ContextCompat.getDrawable(itemView.context, R.drawable.bg_third_place_rating)
            }
            else -> {
                ContextCompat.getDrawable(itemView.context, R.drawable.bg_first_second_place_rating)
            }
        }

        itemView.findViewById<View>(R.id.vBottomDivider).visible(model.hasBottomDivider)

        itemView.findViewById<ImageView>(R.id.ivAvatar).loadCircleLogo(
            model.avatar,
            R.drawable.ic_placeholder_player
        )

        itemView.findViewById<TextView>(R.id.txtName).text = model.name

        // Win rate and ROI each take their own format string. Every comma is then turned into a dot, so
        // a locale output like "12,5" shows as "12.5".
        itemView.findViewById<TextView>(R.id.txtWinRate).text =
            itemView.context.getString(R.string.win_rate_with_value, model.winRate)
                .replace(",", ".")

        itemView.findViewById<TextView>(R.id.txtRoi).text =
            itemView.context.getString(R.string.roi_with_value, model.roi)
                .replace(",", ".")

        // Drawn from the model so that a recycled row does not keep the star of the profile it
        // showed before.
        setStarImage(model.isFavorite)
    }

    private fun setStarImage(isFavorites: Boolean) {
        itemView.findViewById<ImageView>(R.id.ivStarFavorites).setImageResource(
            if (isFavorites) {
                R.drawable.ic_star_favorites_selected
            } else {
                R.drawable.ic_star_favorites_unselected
            }
        )
    }
}
