/*
 * Shows one team or tournament favorite, and the type given at construction decides which part of
 * FavoritesModel is read. bind stores the model and sets its name and circular logo, with a team
 * or trophy placeholder. The remove icon's handler reads that stored model when tapped and reports
 * its id with the same type.
 */
package com.valvorix.bi.holders.favorites

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.R
import com.valvorix.bi.enums.FavoritesType
import com.valvorix.bi.model.FavoritesModel
import com.valvorix.bi.utils.loadCircleLogo

import kotlinx.android.extensions.LayoutContainer

class TournamentTeamFavoritesHolder(
    override val containerView: View,
    private val type: FavoritesType,
    private val onRemoveClickListener: (String, FavoritesType) -> Unit
) : RecyclerView.ViewHolder(containerView), LayoutContainer {

  private lateinit var model: FavoritesModel

  init {
    itemView.findViewById<ImageView>(R.id.imgRemove).setOnClickListener {
      // A null id skips the callback, and the model read here is the one from the latest bind,
      // which must have run first.
      getId(model)?.let { onRemoveClickListener(it, type) }
    }
  }

  fun bind(model: FavoritesModel) {
    this.model = model

    val txtName = itemView.findViewById<TextView>(R.id.txtName)
    val imgCover = itemView.findViewById<ImageView>(R.id.imgCover)
    // TEAM reads the team fields, and any other type reads the tournament fields.
    if (type == FavoritesType.TEAM) {
      txtName.text = model.team?.name
      imgCover.loadCircleLogo(model.team?.logo, R.drawable.ic_placeholder_team)
    } else {
      txtName.text = model.tournament?.name
      imgCover.loadCircleLogo(model.tournament?.logo, R.drawable.ic_placeholder_trophy)
    }
  }

  /**
   * Uses the same TEAM-or-not split as bind, so the id reported for removal belongs to the item
   * shown.
   */
  private fun getId(model: FavoritesModel): String? =
      if (type == FavoritesType.TEAM) model.teamId else model.tournamentId

}
