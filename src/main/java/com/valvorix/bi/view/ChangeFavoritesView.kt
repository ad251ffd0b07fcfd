/*
 * Results of adding or removing a favorite. Each callback passes back the optional view that
 * started the change, the subscription type and the updated favorites list. A connection error
 * instead carries the type and the item's id.
 */
package com.valvorix.bi.view

import android.view.View

import com.valvorix.bi.enums.SubscribeEnum
import com.valvorix.bi.model.FavoritesModel

interface ChangeFavoritesView {

    fun onRemoveFromFavoritesList(view: View?, type: SubscribeEnum, favoritesModels: List<FavoritesModel>)

    fun onAddToFavoritesList(view: View?, type: SubscribeEnum, favoritesModels: List<FavoritesModel>)

    fun onInnerError(view: View?)

    fun onChangeFavoritesConnectionError(view: View?, type: SubscribeEnum, id: String)

}
