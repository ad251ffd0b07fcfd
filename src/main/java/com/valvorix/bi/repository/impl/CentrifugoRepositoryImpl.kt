/*
 * Gets and refreshes Centrifugo credentials through the REST ApiRest service. Both calls take the
 * same CentrifugoAuthBody, run on the io scheduler, deliver on the Android main thread and convert
 * responses with their own mapper.
 */
package com.valvorix.bi.repository.impl

import com.valvorix.bi.data.body.CentrifugoAuthBody
import com.valvorix.bi.data.net.ApiRest
import com.valvorix.bi.mapper.CentrifugoAuthModelMapper
import com.valvorix.bi.mapper.CentrifugoCredentialsModelMapper
import com.valvorix.bi.model.CentrifugoAuthModel
import com.valvorix.bi.model.CentrifugoCredentialsModel
import com.valvorix.bi.repository.CentrifugoRepository
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CentrifugoRepositoryImpl(private val api: ApiRest) : CentrifugoRepository {
    private val authMapper = CentrifugoAuthModelMapper()
    private val credentialsMapper = CentrifugoCredentialsModelMapper()

    override fun auth(body: CentrifugoAuthBody): Observable<CentrifugoAuthModel> =
        api
            .authCentrifugo(body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .map {
                // The mapper's result is cast, so if it is not a CentrifugoAuthModel, the
                // ClassCastException thrown in map reaches subscribers as an error.
                authMapper.transform(it) as CentrifugoAuthModel
            }

    /**
     * Returns only a credentials model, not the full auth model that auth produces.
     */
    override fun refresh(body: CentrifugoAuthBody): Observable<CentrifugoCredentialsModel> =
        api
            .refresh(body)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .map {
                // The same cast rule holds here: a result of another type surfaces as an error on
                // the stream.
                credentialsMapper.transform(it) as CentrifugoCredentialsModel
            }

}
