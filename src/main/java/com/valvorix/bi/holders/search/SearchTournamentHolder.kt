/*
 * Binds one tournament search result into a RecyclerView row and lets the user toggle it as a
 * favourite. bind stores the model, picks the row background from its position flags, sets
 * divider, logo and name, and draws the star. The star listener set up in init then reads and
 * changes that same stored model, so bind must run before any star tap because the model is
 * lateinit.
 */
package com.valvorix.bi.holders.search

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.enums.SubscribeEnum
import com.valvorix.bi.model.search.SearchTournamentModel
import com.valvorix.bi.utils.loadCircleLogo
import com.valvorix.bi.utils.visible

import kotlinx.android.extensions.LayoutContainer

class SearchTournamentHolder(
    override val containerView: View,
    private val favoritesClickListener: ((id: String, subscribeType: SubscribeEnum, value: Boolean) -> Unit)
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    /**
     * Shared between bind and the click listener. The listener flips its favourite flag, so a
     * later rebind of the same object shows the new state.
     */
    private lateinit var model: SearchTournamentModel

    init {
        // The toggle is optimistic: the star image and the model change first, and only then is
        // the caller told the tournament id, the TOURNAMENTS type and the new value. Nothing here
        // reverts them if that call fails.
        itemView.findViewById<ImageView>(R.id.ivStarFavorites).setOnClickListener {
            val newValue = !model.viewerHasInFavorites
            setStarImage(newValue)
            model.viewerHasInFavorites = newValue
            favoritesClickListener.invoke(model.id, SubscribeEnum.TOURNAMENTS, newValue)
        }
    }

    fun bind(model: SearchTournamentModel) {
        this.model = model

        // A lone result that is both first and last gets the single-item background. That case is
        // checked before the separate first-only and last-only cases.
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
            model.logo,
            R.drawable.ic_placeholder_trophy
        )

        itemView.findViewById<TextView>(R.id.txtName).text = model.name

        setStarImage(model.viewerHasInFavorites)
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
