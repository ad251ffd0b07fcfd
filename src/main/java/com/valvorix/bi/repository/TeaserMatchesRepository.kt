/*
 * Contract that fetches a list of MatchModel items for a teaser, given three integer filters and a
 * language map.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.model.MatchModel

import io.reactivex.Single

interface TeaserMatchesRepository {

    fun getMatchesForTeaser(
        infoType: Int,
        daysFrom: Int,
        participantsAmount: Int,
        lang: Map<String, String>
    ): Single<List<MatchModel>>
}
