/*
 * Declares the Centrifugo authentication calls. auth and refresh take the same body type but emit
 * different models.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.data.body.CentrifugoAuthBody
import com.valvorix.bi.model.CentrifugoAuthModel
import com.valvorix.bi.model.CentrifugoCredentialsModel
import io.reactivex.Observable

interface CentrifugoRepository {
    fun auth(body: CentrifugoAuthBody): Observable<CentrifugoAuthModel>
    fun refresh(body: CentrifugoAuthBody): Observable<CentrifugoCredentialsModel>
}
