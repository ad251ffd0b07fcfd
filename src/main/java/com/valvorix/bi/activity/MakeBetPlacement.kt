/*
 * Lets code running in a coroutine scope place a bet for the stored forecast model by calling the
 * activity's placeBet.
 */
package com.valvorix.bi.activity

import com.valvorix.bi.model.ForecastModel

import kotlinx.coroutines.CoroutineScope

class MakeBetPlacement(
    private val activity: ForecastActivity,
    private val model: ForecastModel
) {
    suspend fun CoroutineScope.placeBetForecast() {
        activity.placeBet(model)
    }
}
