/*
 * Fetches the list of sponsor daily prizes as one Single.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.model.SponsorDailyPrizeModel
import io.reactivex.Single

interface DailyPrizeRepository {
    fun getDailyPrizeList(): Single<List<SponsorDailyPrizeModel>>
}
