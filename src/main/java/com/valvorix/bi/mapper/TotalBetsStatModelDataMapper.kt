/*
 * Copies the four bet figures of a TotalBetsStatEntity into a TotalBetsStatModel, and returns null
 * for a null entity.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.TotalBetsStatEntity
import com.valvorix.bi.model.TotalBetsStatModel

class TotalBetsStatModelDataMapper {

    fun transform(entity: TotalBetsStatEntity?): TotalBetsStatModel? {
        return entity?.let { TotalBetsStatModel(it.avgRate, it.avgAmount, it.maxWin, it.maxLose) }
    }

}
