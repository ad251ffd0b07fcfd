/*
 * Fetches tournaments over the REST api and maps each response's result into TournamentModel
 * lists, running the request on the io scheduler and delivering on the main thread. The full-list
 * call also publishes its mapped list to a shared companion field.
 */
package com.valvorix.bi.repository.impl

import com.valvorix.bi.data.net.ApiRest
import com.valvorix.bi.mapper.TournamentModelDataMapper
import com.valvorix.bi.model.TournamentModel
import com.valvorix.bi.repository.TournamentRepository

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.Collections

class TournamentRepositoryImpl(private val api: ApiRest) : TournamentRepository {

    private val tournamentMapper = TournamentModelDataMapper()

    /**
     * Errors end the stream empty instead of failing, and cache() shares one network response
     * among subscribers of this Observable; map still runs per subscriber, overwriting
     * tournamentList each time.
     */
    override fun getTournamentList(sportId: Int): Observable<List<TournamentModel>> {
        return api.getTournamentList(sportId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .onErrorResumeNext(Observable.empty())
                .cache()
                .map {
                    tournamentList = tournamentMapper.transform(it.result) as ArrayList<TournamentModel>
                    tournamentList
                }
    }

    override fun getTournamentIdListByDay(sportId: Int, date: String, hasOdds: String): Observable<List<TournamentModel>> {
        return api.getTournamentIdListByDay(sportId, date, hasOdds, "default")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .map { tournamentMapper.transform(it.result) as List<TournamentModel> }
    }

    companion object {
        var tournamentList: List<TournamentModel> = Collections.emptyList()
    }
}
