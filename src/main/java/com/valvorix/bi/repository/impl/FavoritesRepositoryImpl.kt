/*
 * Fetches, adds, removes and searches favorite entries through the REST client, and turns each
 * response into a list of models. All four methods use the same pipeline. The network call is
 * subscribed on the IO scheduler and results are delivered on the main thread. The response's
 * result list and its include data then pass through one shared mapper.
 */
package com.valvorix.bi.repository.impl

import com.valvorix.bi.data.body.FavoritesBody
import com.valvorix.bi.data.entity.FavoritesEntity
import com.valvorix.bi.data.net.ApiRest
import com.valvorix.bi.mapper.FavoritesModelDataMapper
import com.valvorix.bi.model.FavoritesModel
import com.valvorix.bi.repository.FavoritesRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FavoritesRepositoryImpl(private val api: ApiRest) : FavoritesRepository {

    /**
     * The mapper is created on first use and then reused by all four methods. Because map runs
     * after observeOn, that first use happens on the main thread.
     */
    private val mapper by lazy { FavoritesModelDataMapper() }

    override fun getFavoritesList(id: String, options: Map<String, String>): Observable<List<FavoritesModel>> {
        return api.getFavoritesList(id, options)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map {
                    // The result is cast without a type check to a list of entities. If the result
                    // is not a List, the exception is thrown inside map, so the stream ends with
                    // onError instead of emitting a value.
                    mapper.transform(it.result as List<FavoritesEntity>, it.include) as List<FavoritesModel>
                }
    }

    override fun addFavorites(body: FavoritesBody): Observable<List<FavoritesModel>> {
        return api.addFavorites(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map {
                    mapper.transform(it.result as List<FavoritesEntity>, it.include) as List<FavoritesModel>
                }
    }

    override fun removeFavorites(body: FavoritesBody): Observable<List<FavoritesModel>> {
        return api.removeFavorites(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map {
                    mapper.transform(it.result as List<FavoritesEntity>, it.include) as List<FavoritesModel>
                }
    }

    override fun search(text: String, options: Map<String, String>): Observable<List<FavoritesModel>> {
        return api.search(text, options)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map {
                    mapper.transform(it.result as List<FavoritesEntity>, it.include) as List<FavoritesModel>
                }
    }
}
