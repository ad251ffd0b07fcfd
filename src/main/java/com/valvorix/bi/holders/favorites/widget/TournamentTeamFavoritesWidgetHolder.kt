/*
 * Shows a collapsible card of favorite teams or tournaments in a three-column grid. The
 * constructor sets the arrow angle from the ExpandableLayout state and makes the title row toggle
 * the card with an arrow animation. bind picks the title from the item's FavoritesType and builds
 * a new TournamentTeamFavoritesAdapter that receives that type and both callbacks. The adapter is
 * then filled with the item's favorites.
 */
package com.valvorix.bi.holders.favorites.widget

import android.view.View
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.adapter.favorites.TournamentTeamFavoritesAdapter
import com.valvorix.bi.adapter.item.favorites.TournamentTeamFavoritesWidgetItem
import com.valvorix.bi.enums.FavoritesType
import com.valvorix.bi.enums.SearchTypeEnum
import com.valvorix.bi.ui.layout.expandable.ExpandableLayout

import kotlinx.android.extensions.LayoutContainer

/**
 * onAddClickListener takes a SearchTypeEnum, and onRemoveClickListener takes an id string with its
 * FavoritesType. Both are passed on to the adapter in bind.
 */
class TournamentTeamFavoritesWidgetHolder(override val containerView: View,
                                          private val onAddClickListener: (SearchTypeEnum) -> Unit,
                                          private val onRemoveClickListener: (String, FavoritesType) -> Unit)
    : RecyclerView.ViewHolder(containerView), LayoutContainer {
    /**
     * Holds the item from the latest bind; it is lateinit, so reading it before the first bind
     * throws.
     */
    private lateinit var model: TournamentTeamFavoritesWidgetItem

    /**
     * The arrow rests at 0 when expanded and 180 when collapsed. This is the only place the static
     * rotation is written.
     */
    init {
        if (containerView.findViewById<ExpandableLayout>(R.id.ltExpandable).isExpanded)
            containerView.findViewById<ImageView>(R.id.imgArrow).rotation = 0f
        else
            containerView.findViewById<ImageView>(R.id.imgArrow).rotation = 180f

        // Each tap reads the current expanded state, so repeated taps alternate between collapse
        // (0→180) and expand (180→360).
        containerView.findViewById<LinearLayout>(R.id.ltTitle).setOnClickListener {
            if (containerView.findViewById<ExpandableLayout>(R.id.ltExpandable).isExpanded) {
                rotation(containerView.findViewById(R.id.imgArrow), 0f, 180f)
                containerView.findViewById<ExpandableLayout>(R.id.ltExpandable).collapse()
            } else {
                rotation(containerView.findViewById(R.id.imgArrow), 180f, 360f)
                containerView.findViewById<ExpandableLayout>(R.id.ltExpandable).expand()
            }
        }
    }

    fun bind(item: TournamentTeamFavoritesWidgetItem) {
        model = item
        // The adapter receives item.type, so one adapter class can serve both team and tournament
        // lists.
        val adapter = TournamentTeamFavoritesAdapter(item.type, onRemoveClickListener, onAddClickListener)

        itemView.apply {
            // Only TEAM gets the team title; every other FavoritesType gets the tournament title.
            containerView.findViewById<TextView>(R.id.txtName).text =
                    if (item.type == FavoritesType.TEAM) itemView.context.getString(R.string.favorites_team)
                    else itemView.context.getString(R.string.favorites_tournament)
            containerView.findViewById<RecyclerView>(R.id.rvFavorites).apply {
                // The layout manager and adapter are replaced on every bind.
                layoutManager = GridLayoutManager(itemView.context, 3)
                this.adapter = adapter
            }
            adapter.addItems(item.favorites)
        }
    }

    @Suppress("SameParameterValue")
    private fun rotation(view: ImageView, fromDegrees: Float, toDegrees: Float) {
        var fromDegrees = fromDegrees
        var toDegrees = toDegrees
        // The construction-time angle of 180 shifts the requested range by a half turn, for
        // example 0→180 becomes 180→360.
        if (view.rotation == 180f) {
            fromDegrees += 180f
            toDegrees += 180f
        }
        val rotation = RotateAnimation(fromDegrees, toDegrees, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        rotation.duration = 400
        rotation.repeatCount = 0
        // fillAfter keeps the final angle visible, because the animation never changes
        // view.rotation.
        rotation.fillAfter = true
        view.startAnimation(rotation)
    }
}
