/*
 * Copies the five bet counters from a BetsCountEntity into a BetsCountModel field for field.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.BetsCountEntity
import com.valvorix.bi.model.BetsCountModel

class BetsCountModelDataMapper {

    /**
     * A null entity maps to null.
     */
    fun transform(betsCountEntity: BetsCountEntity?): BetsCountModel? {
        return betsCountEntity?.run {
            BetsCountModel(
                total = total,
                win = win,
                lose = lose,
                returnBets = returnBets,
                active = active
            )
        }
    }
}
