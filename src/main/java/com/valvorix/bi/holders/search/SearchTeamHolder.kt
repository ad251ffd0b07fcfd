/*
 * Binds one team in a search list and reports favourite-star taps as `SubscribeEnum.TEAM` with the
 * new state. `bind` picks the row background from the model's `isFirst`/`isLast` flags, then sets
 * the divider, logo, name and star. The star handler flips the model flag, redraws the star, then
 * calls the callback. `bind` must run before any tap.
 */
package com.valvorix.bi.holders.search

import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.enums.SubscribeEnum
import com.valvorix.bi.model.search.SearchTeamModel
import com.valvorix.bi.utils.loadCircleLogo
import com.valvorix.bi.utils.visible

import kotlinx.android.extensions.LayoutContainer
import kotlinx.android.synthetic.main.item_search_team.view.*

class SearchTeamHolder(
    override val containerView: View,
    private val favoritesClickListener: (id: String, type: SubscribeEnum, isFavorite: Boolean) -> Unit
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

    private lateinit var model: SearchTeamModel

    init {
        itemView.ivStarFavorites.setOnClickListener {
            val newState = !model.viewerHasInFavorites
            setStarImage(newState)
            model.viewerHasInFavorites = newState
            favoritesClickListener(model.id, SubscribeEnum.TEAM, newState)
        }
    }

    fun bind(model: SearchTeamModel) = with(itemView) {
        this@SearchTeamHolder.model = model
        // The first matching branch wins, so a lone item with both flags set gets `bg_user_rating`
        // rather than the first or last background.
        background = when {
            model.isFirst && model.isLast -> ContextCompat.getDrawable(
                context,
                R.drawable.bg_user_rating
            )
            model.isFirst -> ContextCompat.getDrawable(
                context,
                R.drawable.bg_first_place_rating
            )
            model.isLast -> ContextCompat.getDrawable(
                context,
                R.drawable.bg_third_place_rating
            )
            else -> ContextCompat.getDrawable(
                context,
                R.drawable.bg_first_second_place_rating
            )
        }
        // Divider visibility comes from the model alone, not from the position flags.
        vBottomDivider.visible(model.hasBottomDivider)
        ivAvatar.loadCircleLogo(
            model.logo,
            R.drawable.ic_placeholder_team
        )
        txtName.text = model.name
        setStarImage(model.viewerHasInFavorites)
    }

    // Shared by `bind` and the click handler, so a given favourite flag always shows the same
    // drawable.
    private fun setStarImage(isFavorite: Boolean) {
        itemView.ivStarFavorites.setImageResource(
            if (isFavorite) {
                R.drawable.ic_star_favorites_selected
            } else {
                R.drawable.ic_star_favorites_unselected
            }
        )
    }
}
