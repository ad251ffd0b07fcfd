/*
 * Shows one favorited match in a list. bind stores the FavoritesModel and fills in the date and
 * the two team names, while the click handlers set once in init read that stored model only when
 * tapped. Tapping the row opens the match, and the subscribe icon reports the match id with
 * FavoritesType.MATCH so it can be removed.
 */
package com.valvorix.bi.holders.favorites

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.enums.FavoritesType
import com.valvorix.bi.model.FavoritesModel
import com.valvorix.bi.model.MatchModel
import com.valvorix.bi.utils.TimeUtils

import kotlinx.android.extensions.LayoutContainer

class MatchFavoritesHolder(
    override val containerView: View,
    private val onRemoveClickListener: (String, FavoritesType) -> Unit,
    private val openMatchClickListener: (MatchModel) -> Unit
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

  /**
   * bind must run before any click reaches a handler, because reading a lateinit property before
   * it is assigned throws.
   */
  private lateinit var model: FavoritesModel

  init {
    // A null match, or a null matchId for the icon, makes the tap do nothing.
    itemView.setOnClickListener { model.match?.let { openMatchClickListener(it) } }

    itemView.findViewById<ImageView>(R.id.imgSubscribe).setOnClickListener {
      model.matchId?.let {
        onRemoveClickListener(it, FavoritesType.MATCH)
      }
    }
  }

  fun bind(model: FavoritesModel) {
    this.model = model
    model.match?.let { match ->
      itemView.findViewById<TextView>(R.id.txtTime).text = TimeUtils.showDate(match.time, true)
      itemView.findViewById<TextView>(R.id.txtMatch).text = itemView.context.getString(
          R.string.two_matches,
          match.homeTeam?.team?.name,
          match.awayTeam?.team?.name
      )
    }
  }

}
