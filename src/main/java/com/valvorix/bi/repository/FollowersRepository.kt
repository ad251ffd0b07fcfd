/*
 * Lists a user's followers as FavoritesModel items, with extra string-map parameters.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.model.FavoritesModel
import io.reactivex.Observable

interface FollowersRepository {
    fun getFollowersList(userId: String, body: Map<String, String>): Observable<List<FavoritesModel>>
}
