/*
 * Shows a collapsible card that lists favorite matches inside a RecyclerView row. The constructor
 * reads the ExpandableLayout state once to set the arrow's resting angle. It also wires the title
 * row to expand or collapse the card with an animated arrow turn. bind builds a fresh nested list
 * adapter from the two callbacks and fills it with the item's favorites. The toggle works from
 * construction onward, whether or not bind has run.
 */
package com.valvorix.bi.holders.favorites.widget

import android.view.View
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.adapter.favorites.MatchFavoritesAdapter
import com.valvorix.bi.adapter.item.favorites.MatchFavoritesWidgetItem
import com.valvorix.bi.enums.FavoritesType
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.ui.decoration.LinearDividerItemDecoration
import com.valvorix.bi.ui.layout.expandable.ExpandableLayout

import kotlinx.android.extensions.LayoutContainer

import org.jetbrains.anko.dip

/**
 * The two callbacks are not invoked here; they are handed to each MatchFavoritesAdapter that bind
 * creates.
 */
class MatchFavoritesWidgetHolder(override val containerView: View,
                                 private val onRemoveClickListener: (String, FavoritesType) -> Unit,
                                 private val openMatchClickListener: (MatchModel) -> Unit)
    : RecyclerView.ViewHolder(containerView), LayoutContainer {
    /**
     * The arrow rests at 0 when expanded and 180 when collapsed. This static rotation property is
     * set only here, so every later rotation() call sees the construction-time value.
     */
    init {
        if (containerView.findViewById<ExpandableLayout>(R.id.ltExpandable).isExpanded)
            containerView.findViewById<ImageView>(R.id.imgArrow).rotation = 0f
        else
            containerView.findViewById<ImageView>(R.id.imgArrow).rotation = 180f

        // Collapsing animates 0 to 180 and expanding animates 180 to 360, so the arrow keeps
        // turning the same way and does not spin back.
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

    fun bind(item: MatchFavoritesWidgetItem) {
        // A new adapter is created on every bind and assigned below, replacing any adapter left
        // from an earlier bind of this recycled holder.
        val adapter = MatchFavoritesAdapter(onRemoveClickListener, openMatchClickListener)
        itemView.apply {
            containerView.findViewById<TextView>(R.id.txtName).text = itemView.context.getString(R.string.favorites_matches)
            containerView.findViewById<RecyclerView>(R.id.rvFavorites).apply {
                layoutManager = LinearLayoutManager(itemView.context)
                // A null item animator turns off change and move animations in the nested list.
                this.itemAnimator = null
                // The divider is added only when no decoration exists yet, so rebinding a recycled
                // holder does not stack dividers. If the drawable lookup returns null, no divider
                // is added. Both 15 dp values are converted to pixels by dip.
                if (itemDecorationCount == 0) ContextCompat.getDrawable(itemView.context, R.drawable.divider)?.let {
                    addItemDecoration(
                            LinearDividerItemDecoration(it,
                                    itemView.context.dip(15),
                                    itemView.context.dip(15)))
                }
                this.adapter = adapter
            }

            // Items are added after the adapter is attached to the list.
            adapter.addItems(item.favorites)
        }
    }

    @Suppress("SameParameterValue")
    private fun rotation(view: ImageView, fromDegrees: Float, toDegrees: Float) {
        // If the static rotation is 180 (collapsed at construction), both ends shift by a half
        // turn: a 0→180 request becomes 180→360, and 180→360 becomes 360→540.
        var fromDegrees = fromDegrees
        var toDegrees = toDegrees
        if (view.rotation == 180f) {
            fromDegrees += 180f
            toDegrees += 180f
        }
        // Both pivots at 0.5 relative to the view itself turn the arrow about its own centre.
        val rotation = RotateAnimation(fromDegrees, toDegrees, RotateAnimation.RELATIVE_TO_SELF,
                0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f)
        rotation.duration = 400
        rotation.repeatCount = 0
        // fillAfter keeps the final angle drawn after the 400 ms run. The animation never changes
        // view.rotation, so without it the arrow would snap back.
        rotation.fillAfter = true
        view.startAnimation(rotation)
    }
}
