/*
 * Receives a UserStatisticModel or a statistic error, besides what ProgressView declares.
 */
package com.valvorix.bi.view

import com.valvorix.bi.model.UserStatisticModel

interface UserStatisticView : ProgressView {

    fun onStatistic(statistic: UserStatisticModel)

    fun onStatisticError()
}
