/*
 * Favorite matches on top of the match list contract: the list arrives with an oldOptions map,
 * plus empty and connection-error cases.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.MatchModel

import java.util.HashMap

interface FavoriteMatchListView : MatchListView {

    fun onFavoriteMatchList(matchList: List<MatchModel>,oldOptions: HashMap<String, String>)

    fun onFavoritesMatchListEmpty()

    fun onFavoritesMatchListConnectionError()

}
