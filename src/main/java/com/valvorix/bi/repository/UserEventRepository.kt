/*
 * Contract that loads a list of ForecastModel items and takes no arguments.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.model.ForecastModel

import io.reactivex.Single

interface UserEventRepository {

    fun getUserEvents(): Single<List<ForecastModel>>
}
