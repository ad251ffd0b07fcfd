/*
 * Favorites list result or error, with progress hooks from ProgressView.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.FavoritesModel

interface FavoritesListView : ProgressView {

    fun onFavoritesList(favoritesList: List<FavoritesModel>)

    fun onFavoritesListError()

}
