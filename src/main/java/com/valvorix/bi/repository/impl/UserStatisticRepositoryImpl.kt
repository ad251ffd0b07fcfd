/*
 * Fetches a user's statistics through ApiRest by user id and returns them as a Single of
 * UserStatisticModel, converting the response's result entity with the mapper.
 */
package com.valvorix.bi.repository.impl

import com.valvorix.bi.data.entity.UserStatisticEntity
import com.valvorix.bi.data.net.ApiRest
import com.valvorix.bi.mapper.UserStatisticModelDataMapper
import com.valvorix.bi.model.UserStatisticModel
import com.valvorix.bi.repository.UserStatisticRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserStatisticRepositoryImpl(private val api: ApiRest) : UserStatisticRepository {

    private val mapper = UserStatisticModelDataMapper()

    /**
     * The request is subscribed on the io scheduler, and results arrive on the Android main
     * thread, so the map step also runs there. A result that is not a UserStatisticEntity makes
     * the cast throw, which ends the Single with an error.
     */
    override fun getUserStatistic(userId: String): Single<UserStatisticModel> =
            api.getUserStatistic(userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .map { response -> mapper.transform(response.result as UserStatisticEntity) as UserStatisticModel }
}
