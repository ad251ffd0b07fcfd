/*
 * Holds a read-only list of FavoritesModel values and has no other behavior.
 */
package com.valvorix.bi.adapter.item.favorites

import com.valvorix.bi.model.FavoritesModel

class MatchFavoritesWidgetItem(val favorites: List<FavoritesModel>)
