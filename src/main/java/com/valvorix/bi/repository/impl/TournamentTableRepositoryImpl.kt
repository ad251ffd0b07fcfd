/*
 * Loads a tournament's table statistics in the current app language and maps the response's result
 * together with its include section into one TournamentTableModel, requesting on the io scheduler
 * and emitting on the main thread.
 */
package com.valvorix.bi.repository.impl

import com.valvorix.bi.data.net.ApiRest
import com.valvorix.bi.mapper.TournamentTableDataMapper
import com.valvorix.bi.model.TournamentTableModel
import com.valvorix.bi.repository.TournamentTableRepository
import com.valvorix.bi.utils.LocaleUtils

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TournamentTableRepositoryImpl(private val api: ApiRest): TournamentTableRepository {

    private val mapper = TournamentTableDataMapper()

    /**
     * options go straight to the api, and failures reach the subscriber as errors.
     */
    override fun getTournamentTableStatistic(id: String, options: Map<String, String>): Single<TournamentTableModel> {
        return api.getTournamentTableStatistic(LocaleUtils.getLanguage(), id, options)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map { mapper.transform(it.result, it.include) as TournamentTableModel
        }
    }

}
