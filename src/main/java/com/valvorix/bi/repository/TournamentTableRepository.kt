/*
 * Contract that loads one TournamentTableModel for a competition id, with a language map passed
 * along.
 */
package com.valvorix.bi.repository

import com.valvorix.bi.model.TournamentTableModel

import io.reactivex.Single

interface TournamentTableRepository {

    fun getTournamentTableStatistic(
        competition_id: String,
        lang: Map<String, String>
    ): Single<TournamentTableModel>
}
