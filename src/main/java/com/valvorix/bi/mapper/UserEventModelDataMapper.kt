/*
 * Maps a user's events to forecast models through a lazily created forecast mapper. A null list
 * gives null.
 */
package com.valvorix.bi.mapper

import com.valvorix.bi.UserEventsQuery
import com.valvorix.bi.model.ForecastModel

class UserEventModelDataMapper {

    private val forecastMapper by lazy { ForecastModelDataMapper() }

    fun transformList(events: List<UserEventsQuery.Event>?): List<ForecastModel>? {
        return events?.mapNotNull {
            forecastMapper.transform(it.fragments.forecastFull)
        }
    }

}
