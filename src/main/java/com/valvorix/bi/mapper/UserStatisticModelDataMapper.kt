/*
 * Assembles a UserStatisticModel from a UserStatisticEntity. Bet counts, total bet stats and top
 * lines go to three lazily created mappers.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.data.entity.UserStatisticEntity
import com.valvorix.bi.model.UserStatisticModel

class UserStatisticModelDataMapper {

    private val betsCountMapper by lazy { BetsCountModelDataMapper() }
    private val totalBetsMapper by lazy { TotalBetsStatModelDataMapper() }
    private val userTopLinesMapper by lazy { UserTopLinesModelDataMapper() }

    fun transform(entity: UserStatisticEntity?): UserStatisticModel? {
        return entity?.let {
            UserStatisticModel(
                it.betsCount?.let { stat -> betsCountMapper.transform(stat) },
                it.totalBetsStat?.let { stat -> totalBetsMapper.transform(stat) },
                userTopLinesMapper.transform(it.userTopLines)
            )
        }
    }
}
