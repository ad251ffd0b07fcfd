/*
 * Fetches the odds list for an id, with string-map parameters.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.model.OddsModel
import io.reactivex.Observable

interface OddsRepository {
    fun getOddsList(id: String, body: Map<String, String>): Observable<List<OddsModel>>
}
