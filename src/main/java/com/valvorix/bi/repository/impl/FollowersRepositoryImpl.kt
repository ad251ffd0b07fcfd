/*
 * Loads a followers list from the REST client and maps it with the same favorites mapper and model
 * type the favorites repository uses, so followers arrive as FavoritesModel items.
 */
package com.valvorix.bi.repository.impl

import com.valvorix.bi.data.entity.FavoritesEntity
import com.valvorix.bi.data.net.ApiRest
import com.valvorix.bi.mapper.FavoritesModelDataMapper
import com.valvorix.bi.model.FavoritesModel
import com.valvorix.bi.repository.FollowersRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FollowersRepositoryImpl(private val api: ApiRest) : FollowersRepository {

    private val mapper: FavoritesModelDataMapper = FavoritesModelDataMapper()

    override fun getFollowersList(id: String, options: Map<String, String>): Observable<List<FavoritesModel>> {
        // Mapping runs on the main thread after observeOn. If the result is not a List, the cast
        // fails and the stream ends with an error.
        return api.getFollowersList(id, options)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map { mapper.transform(it.result as List<FavoritesEntity>, it.include) as List<FavoritesModel> }
    }
}
