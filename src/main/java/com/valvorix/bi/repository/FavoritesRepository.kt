/*
 * Declares favorites operations on FavoritesModel lists with string-map parameters.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.data.body.FavoritesBody
import com.valvorix.bi.model.FavoritesModel
import io.reactivex.Observable

interface FavoritesRepository {
    fun getFavoritesList(userId: String, body: Map<String, String>): Observable<List<FavoritesModel>>
    fun search(term: String, body: Map<String, String>): Observable<List<FavoritesModel>>
    /**
     * Adding and removing both emit a list of FavoritesModel, not a plain completion.
     */
    fun addFavorites(body: FavoritesBody): Observable<List<FavoritesModel>>
    fun removeFavorites(body: FavoritesBody): Observable<List<FavoritesModel>>
}
