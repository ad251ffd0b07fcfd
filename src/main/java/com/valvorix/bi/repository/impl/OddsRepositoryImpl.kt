/*
 * Fetches odds for the given match ids from the REST API and maps the result and include of each
 * response into OddsModel objects.
 */
package com.valvorix.bi.repository.impl

import com.valvorix.bi.data.net.ApiRest
import com.valvorix.bi.mapper.OddsModelDataMapper
import com.valvorix.bi.model.OddsModel
import com.valvorix.bi.repository.OddsRepository

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class OddsRepositoryImpl(private val api: ApiRest) :
    OddsRepository {

    private val mapper = OddsModelDataMapper()

    override fun getOddsList(
        matchIds: String,
        options: Map<String, String>
    ): Observable<List<OddsModel>> {
        // Because map comes after observeOn, the mapping runs on the Android main thread, while
        // subscribeOn puts the request itself on the io scheduler.
        return api.getOddsList(matchIds, options).observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).map { mapper.transform(it.result, it.include) as List<OddsModel> }
    }
}
