/*
 * Contract that loads one UserStatisticModel for the given user id.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.model.UserStatisticModel

import io.reactivex.Single

interface UserStatisticRepository {

    fun getUserStatistic(userId: String): Single<UserStatisticModel>
}
