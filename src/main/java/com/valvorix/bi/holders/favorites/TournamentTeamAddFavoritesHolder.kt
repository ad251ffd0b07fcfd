/*
 * Handles the add row of a favorites list: a tap reports which search to open, chosen from the
 * favorites type given at construction.
 */
package com.valvorix.bi.holders.favorites

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.valvorix.bi.enums.FavoritesType
import com.valvorix.bi.enums.SearchTypeEnum

import kotlinx.android.extensions.LayoutContainer

class TournamentTeamAddFavoritesHolder(override val containerView: View,
                                       private val type: FavoritesType,
                                       private val onAddClickListener: (SearchTypeEnum) -> Unit) :
  RecyclerView.ViewHolder(containerView),
  LayoutContainer {

  init {
    itemView.setOnClickListener {

      // TOURNAMENT maps to TOURNAMENTS, and every other type, MATCH included, maps to TEAMS.
      val searchType = if (type == FavoritesType.TOURNAMENT) {
        SearchTypeEnum.TOURNAMENTS
      } else {
        SearchTypeEnum.TEAMS
      }

      onAddClickListener(searchType)
    }
  }


}
