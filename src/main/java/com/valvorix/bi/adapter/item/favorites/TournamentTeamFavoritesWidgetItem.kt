/*
 * Pairs a list of FavoritesModel values with a single FavoritesType and has no behavior.
 */
package com.valvorix.bi.adapter.item.favorites

import com.valvorix.bi.enums.FavoritesType
import com.valvorix.bi.model.FavoritesModel

class TournamentTeamFavoritesWidgetItem(
    val favorites: List<FavoritesModel>,
    val type: FavoritesType
)
